package com.wellevia.global.base.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops taps that come too soon after the last one with the same key.
 */
public class ClickFilter {
    private static final long FAST_CLICK_MS = 500;
    private static final long REPEAT_CLICK_MS = 1500;
    private static final Map<String, Long> sLastClicks = new HashMap<>();

    /** True when the last tap with this key was less than half a second ago. */
    public static boolean isFastClick(String key) {
        return tooSoon(key, FAST_CLICK_MS);
    }

    /** True when the last tap with this key was less than 1.5 s ago (requests that send something). */
    public static boolean isRepeatClick(String key) {
        return tooSoon(key, REPEAT_CLICK_MS);
    }

    private static synchronized boolean tooSoon(String key, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = sLastClicks.get(key);
        if (last != null && now - last < interval) {
            return true;
        }
        sLastClicks.put(key, now);
        return false;
    }
}
