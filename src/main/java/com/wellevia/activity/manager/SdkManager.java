package com.wellevia.activity.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.activity.logconsole.ConsoleWindow;
import com.wellevia.activity.utils.Logger;

/**
 * The activities the Activity SDK works with: the game's activity it was called with (the host;
 * in debug mode the log console shows over it) and the one on top (the host or the SDK's page).
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private static final int CONSOLE_MARGIN_BOTTOM_DP = 20;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Activity mHostActivity;
    private Activity mCurrentActivity;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void setHostActivity(Activity activity) {
        mHostActivity = activity;
        mCurrentActivity = activity;
        if (Logger.isDebug() && !ConsoleWindow.getInstance().isShowing()) {
            ConsoleWindow.getInstance().show(activity.getWindow().getDecorView(), CONSOLE_MARGIN_BOTTOM_DP);
        }
    }

    /** The SDK's page opened (activity) or closed (null: the host is on top again). */
    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity != null ? activity : mHostActivity;
    }

    public Activity getHostActivity() {
        return mHostActivity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void post(Runnable runnable) {
        mMain.post(runnable);
    }
}
