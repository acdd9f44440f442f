package com.wellevia.activity.utils;

import android.os.Environment;
import android.util.Log;

import com.wellevia.activity.logconsole.ConsoleWindow;

import java.io.File;

/**
 * The Activity SDK's log. Debug mode is on when the develop file {@code onesdk_develop.properties}
 * lies at the root of the external storage (checked by setDebug); then each line also goes to the
 * log console (module "Act").
 */
public class Logger {
    private static final String TAG = "ActivitySDK";
    private static boolean sDebug;

    /** Debug mode is on while the develop file is there (checked at each ActivitySDK.init). */
    public static void setDebug() {
        sDebug = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && new File(Environment.getExternalStorageDirectory(), "onesdk_develop.properties").exists();
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
        console("I/", msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
        console("D/", msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
        console("V/", msg);
    }

    private static void console(String level, String msg) {
        if (sDebug) {
            ConsoleWindow.getInstance().log("Act", level + msg);
        }
    }
}
