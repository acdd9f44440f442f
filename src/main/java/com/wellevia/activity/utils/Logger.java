package com.wellevia.activity.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * The Activity SDK's log. Debug mode is on when the develop file {@code onesdk_develop.properties}
 * lies at the root of the external storage (checked by setDebug).
 */
public class Logger {
    private static final String TAG = "ActivitySDK";
    private static boolean sDebug;

    /** Turns debug mode on when the develop file is there; once on it stays on. */
    public static void setDebug() {
        sDebug = sDebug || (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && new File(Environment.getExternalStorageDirectory(), "onesdk_develop.properties").exists());
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
