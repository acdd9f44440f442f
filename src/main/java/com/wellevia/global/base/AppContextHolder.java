package com.wellevia.global.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context that GlobalSdk.init hands in.
 */
public class AppContextHolder {
    private static Context sContext;

    public static void init(Application app) {
        sContext = app.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
