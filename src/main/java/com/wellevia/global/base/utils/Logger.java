/*
 * Routes the SDK's log lines to Android's Log under one shared tag. v and d, with their aliases
 * debug and log, print only while the static debug flag is set; i, w and e print regardless.
 * String.valueOf turns a null message into "null".
 */
package com.wellevia.global.base.utils;

import android.util.Log;

/**
 * The Global SDK's log: one tag, debug lines only while debug is on.
 */
public class Logger {
    private static String sTag = "WelleVia";
    /**
     * False until setDebug(true), so debug lines are dropped by default.
     */
    private static boolean sDebug;

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isDebugEnabled() {
        return sDebug;
    }

    public static void v(String msg) {
        if (sDebug) Log.v(sTag, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (sDebug) Log.d(sTag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void i(String msg) {
        Log.i(sTag, String.valueOf(msg));
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void w(String msg) {
        Log.w(sTag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(sTag, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(msg);
    }
}
