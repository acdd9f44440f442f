package com.wellevia.activity.logconsole.log;

import android.util.Log;

/**
 * The console's own log (logcat only, never the console itself).
 */
public class DebugLog {
    private static final String TAG = "LogConsole";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
