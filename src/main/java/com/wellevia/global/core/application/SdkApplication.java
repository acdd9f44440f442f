package com.wellevia.global.core.application;

import android.app.Application;

/**
 * The manifest's Application: starts the Global SDK.
 */
public class SdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalSdk.init(this);
    }
}
