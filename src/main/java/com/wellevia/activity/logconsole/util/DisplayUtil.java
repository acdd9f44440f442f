/*
 * Caches the display metrics given to init and converts dp to whole pixels. init must run before
 * getScreenWidth or getScreenHeight, which read mMetrics and find it null until then.
 */
package com.wellevia.activity.logconsole.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and dp conversion for the log console.
 */
public class DisplayUtil {
    private static final DisplayUtil INSTANCE = new DisplayUtil();
    private DisplayMetrics mMetrics;

    public static DisplayUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, cast down to 28. It
     * reads the density of the context passed in, not the cached metrics.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getScreenWidth() {
        return mMetrics.widthPixels;
    }

    public int getScreenHeight() {
        return mMetrics.heightPixels;
    }
}
