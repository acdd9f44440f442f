package com.wellevia.global.core.utils;

import android.content.Context;
import android.widget.Button;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.utils.SkinUtils;

/**
 * Makes the screens' buttons take taps or not (their clickability, which the screens also set
 * directly), with a colour that tells the state.
 */
public class ButtonUtils {

    public static void setButtonEnabled(Context context, Button button, boolean enabled) {
        button.setClickable(enabled);
        button.setTextColor(SkinUtils.getColor(context, ResourceUtil.getColorId(context,
                enabled ? "global_lib_primary_black_text" : "global_lib_primary_gray_text")));
    }

    /** The get-code button: orange while a code can be asked for, grey during the countdown. */
    public static void setCodeButtonEnabled(Context context, Button button, boolean enabled) {
        button.setClickable(enabled);
        button.setTextColor(SkinUtils.getColor(context, ResourceUtil.getColorId(context,
                enabled ? "global_lib_primary_orange_tx" : "global_lib_primary_gray_text")));
    }
}
