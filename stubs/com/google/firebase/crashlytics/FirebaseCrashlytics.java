package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Crashlytics (an outside service): keeps the custom keys it is given.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();
    private final Map<String, String> mKeys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void setCustomKey(String key, String value) {
        mKeys.put(key, value);
    }
}
