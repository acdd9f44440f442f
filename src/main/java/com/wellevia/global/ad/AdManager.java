package com.wellevia.global.ad;

import android.app.Application;

/**
 * The SDK's ad-attribution front: GlobalSdk.init starts it with the app's dev key.
 */
public class AdManager {
    private static final AdManager sInstance = new AdManager();
    private Application mApplication;
    private String mDevKey;

    public static AdManager getInstance() {
        return sInstance;
    }

    public void init(Application app, String devKey) {
        mApplication = app;
        mDevKey = devKey;
    }
}
