package com.wellevia.global.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class ActivityUtil {

    /** Lets the window draw into the cutout area at the screen's short edges. */
    public static void adaptNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }
}
