package com.wellevia.global.bridge;

import com.wellevia.global.base.utils.Logger;

/**
 * The bridge's log lines, through the SDK's Logger.
 */
public class LogHelper {

    public static void d(String msg) {
        Logger.d(msg);
    }

    public static void e(String msg) {
        Logger.e(msg);
    }
}
