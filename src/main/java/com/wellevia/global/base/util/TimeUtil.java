package com.wellevia.global.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers.
 */
public class TimeUtil {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** The device's current time in milliseconds, the base the server time offset is taken from. */
    public static long getTimeOffset() {
        return System.currentTimeMillis();
    }
}
