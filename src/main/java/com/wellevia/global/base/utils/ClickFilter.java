package com.wellevia.global.base.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops taps that come too soon after the last one with the same key.
 */
public class ClickFilter {
    private static final long FAST_CLICK_NS = 500_000_000L;
    private static final long REPEAT_CLICK_NS = 1_500_000_000L;
    private static final Map<String, Long> sLastClicks = new HashMap<>();

    /** True when the last tap with this key was less than half a second ago. */
    public static boolean isFastClick(String key) {
        return tooSoon(key, FAST_CLICK_NS);
    }

    /** True when the last tap with this key was less than 1.5 s ago (requests that send something). */
    public static boolean isRepeatClick(String key) {
        return tooSoon(key, REPEAT_CLICK_NS);
    }

    private static synchronized boolean tooSoon(String key, long interval) {
        long now = System.nanoTime();
        Long last = sLastClicks.get(key);
        if (last != null && now - last < interval) {
            return true;
        }
        sLastClicks.put(key, now);
        return false;
    }
}
