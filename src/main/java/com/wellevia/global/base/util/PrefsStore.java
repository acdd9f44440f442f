/*
 * Reads and writes one private preferences file by key; every call opens it again by name through
 * prefs.
 */
package com.wellevia.global.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Global SDK's key-value store: one shared-preferences file.
 */
public class PrefsStore {
    private static final String FILE = "wellevia_global_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, not null; a key stored by putValue as a Boolean,
        // Integer or Long makes this read throw ClassCastException.
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean readBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /** Stores a String, Boolean, Integer or Long under its own type; anything else as its text. */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Anything else, null included, goes in as its text, so null is stored as "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply returns at once and writes to disk in the background, while a read right after it
        // already sees the new value.
        editor.apply();
    }
}
