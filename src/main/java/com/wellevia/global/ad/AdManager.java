package com.wellevia.global.ad;

import android.app.Application;

import com.wellevia.global.base.utils.Logger;

import java.util.HashMap;

/**
 * The SDK's ad-attribution front: GlobalSdk.init starts it with the app's dev key.
 */
public class AdManager {
    private static final AdManager sInstance = new AdManager();
    private Application mApplication;
    private String mDevKey;
    private boolean mGdprApplies;
    private boolean mDataConsent;

    public static AdManager getInstance() {
        return sInstance;
    }

    public void init(Application app, String devKey) {
        mApplication = app;
        mDevKey = devKey;
    }

    public void setConsent(boolean gdprApplies, boolean hasConsentForDataUsage) {
        mGdprApplies = gdprApplies;
        mDataConsent = hasConsentForDataUsage;
    }

    public void report(String eventName, HashMap<String, Object> values) {
        Logger.i("AdManager report " + eventName + " " + values);
        // joined by the tracking issue
    }
}
