package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics (an outside service): no crash reports are sent, so the custom
 * keys it is given go nowhere.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void setCustomKey(String key, String value) {
    }
}
