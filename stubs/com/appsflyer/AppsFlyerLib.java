package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution SDK (an outside ad service), the members AdManager calls:
 * it keeps the dev key it was started with, the user's consent and the events it is given so a run
 * can read them back.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private final List<String> mEvents = new ArrayList<>();
    private String mDevKey;
    private String mCustomerUserId;
    private boolean mDebugLog;
    /** The user's GDPR answer: subject to GDPR, and consent to data usage (null until given). */
    private String mConsent;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void setDebugLog(boolean debugLog) {
        mDebugLog = debugLog;
    }

    public void setCustomerUserId(String id) {
        mCustomerUserId = id;
    }

    public void setConsentData(boolean isUserSubjectToGDPR, boolean hasConsentForDataUsage) {
        mConsent = "gdpr=" + isUserSubjectToGDPR + " dataUsage=" + hasConsentForDataUsage;
    }

    public void start(Context context, String devKey) {
        mDevKey = devKey;
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        mEvents.add(eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues)));
    }

    /** "name {values}" (values sorted by key) for each event kept so far, oldest first (read back by the example and the tests). */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(mEvents);
    }

    @Override
    public String toString() {
        return "AppsFlyerLib{devKey=" + mDevKey + ", customerUserId=" + mCustomerUserId + ", debugLog=" + mDebugLog + ", consent=" + mConsent + "}";
    }
}
