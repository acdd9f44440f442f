package com.wellevia.global.core.application;

import android.app.Application;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.ad.AdManager;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.data.config.MetaDataReader;
import com.wellevia.global.base.util.Logger2;

/**
 * Global 入口
 */
public class GlobalSdk {
    private static final String SDK_VERSION = "sdk_version";

    public static void init(Application app) {
        // Must run first. Later code such as Header.getHeaderJson reads the context from
        // AppContextHolder.
        AppContextHolder.init(app);

        Logger2.setTag("WelleVia");
        DfgaPlatform.getInstance().setApplication(app);

        FirebaseCrashlytics.getInstance().setCustomKey(SDK_VERSION, "2.40.1");

        // A missing key or a failing ad init is only logged, so init never throws from here.
        try {
            String afDevKey = MetaDataReader.getString(app, "af_dev_key");
            AdManager.getInstance().init(app, afDevKey);
        } catch (Exception e) {
            Logger2.error("get af_dev_key error");
        }

    }


}
