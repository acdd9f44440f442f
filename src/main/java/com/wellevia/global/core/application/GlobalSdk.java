/*
 * Runs one-time SDK startup from an Application: it stores the context, sets the log tag, hands
 * the app to the platform singleton, tags crash reports with the SDK version, and then starts the
 * ad manager with a configured key.
 */
package com.wellevia.global.core.application;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.ad.AdManager;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.base.utils.Logger;

/**
 * Global 入口
 */
public class GlobalSdk {
    private static final String SDK_VERSION = "sdk_version";

    public static void init(Application app) {
        AppContextHolder.init(app);

        Logger.setTag("WelleVia");
        DfgaPlatform.getInstance().setApplication(app);

        FirebaseCrashlytics.getInstance().setCustomKey(SDK_VERSION, "2.40.1");

        // If reading the key or starting the ad manager fails, the error is only logged, so init
        // still returns normally and the earlier steps stay in effect.
        try {
            String afDevKey = ConfigReader.getString(app, "af_dev_key");
            AdManager.getInstance().init(app, afDevKey);
        } catch (Exception e) {
            Logger.error("get af_dev_key error");
        }

    }


}
