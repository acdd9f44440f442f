/*
 * Writes debug and error lines to Android's log, but only after setDebug has found a developer
 * marker file at the root of external storage. Each line is prefixed with the caller's file, line
 * number and method, taken from the current stack trace.
 */
package com.wellevia.unity.activity.tool;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 日志打印
 */
public class LogUtil {

    private static final String DEVELOP_FILE_NAME = "onesdk_develop.properties"; //开发者模式配置文件名
    private static boolean isDebug; //是否开启开发者模式

    /**
     * Logs nothing while isDebug is false, which it is by default until setDebug succeeds.
     */
    private static void doLog(int priority, String tag, String msg) {
        if (!isDebug) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = "wp_ActivityAgent";
        }
        StackTraceElement[] eles = Thread.currentThread().getStackTrace();
        try {
            // Index 4 is counted for calls that come through d or e, so the prefix names their
            // caller as file, line number and method in brackets before the message. Routing calls
            // through an extra wrapper layer would shift it to the wrong frame.
            if (eles.length >= 5) {
                StackTraceElement ele = eles[4];
                String fileName = TextUtils.isEmpty(ele.getFileName())
                        ? ele.getClassName()
                        : ele.getFileName();
                msg = "[(" + fileName + ":" + ele.getLineNumber() + ")#" + ele.getMethodName() + "]" + msg;
            }
            // Only the five standard priorities are handled; any other value is silently dropped.
            switch (priority) {
                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
            }
        } catch (OutOfMemoryError oom) {
            // Running out of memory while formatting turns logging off, until setDebug is called
            // again and finds the file.
            Log.e(tag, oom.getMessage());
            isDebug = false;
        }
    }

    public static void d(String msg) {
        doLog(Log.DEBUG, "wp_ActivityAgent", msg);
    }

    public static void d(String tag, String msg) {
        doLog(Log.DEBUG, tag, msg);
    }

    public static void e(String msg) {
        doLog(Log.ERROR, "wp_ActivityAgent", msg);
    }

    public static void e(String tag, String msg) {
        doLog(Log.ERROR, tag, msg);
    }

    private static synchronized boolean isDevelopMode() {
        // Without mounted external storage the marker cannot be read, so debug stays off.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String loggerFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + DEVELOP_FILE_NAME;
            return isFileExists(loggerFilePath);
        }
        return false;
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    public static void setDebug() {
        // Once logging is enabled the file is not checked again, so deleting it does not turn
        // logging off.
        if (!isDebug) {
            isDebug = isDevelopMode();
        }
    }
}
