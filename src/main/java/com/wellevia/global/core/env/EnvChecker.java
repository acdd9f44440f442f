package com.wellevia.global.core.env;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.wellevia.global.base.utils.Logger;

/**
 * Checks the environment the game runs in and logs what it finds: a debuggable build or an
 * emulator.
 */
public class EnvChecker {
    private static final EnvChecker sInstance = new EnvChecker();

    public static EnvChecker getInstance() {
        return sInstance;
    }

    public void check(Activity activity) {
        if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Logger.w("EnvChecker: debuggable build");
        }
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")) {
            Logger.w("EnvChecker: emulator " + Build.FINGERPRINT);
        }
    }
}
