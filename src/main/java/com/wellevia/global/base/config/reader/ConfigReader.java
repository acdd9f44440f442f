package com.wellevia.global.base.config.reader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.wellevia.global.base.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the settings the app gives in its manifest's meta-data; a value the game sets at run time
 * (setValue) takes the place of the manifest's.
 */
public class ConfigReader {
    private static final Map<String, String> sValues = new HashMap<>();

    public static void setValue(String key, String value) {
        sValues.put(key, value);
    }

    public static String getString(Context context, String key) {
        if (sValues.containsKey(key)) {
            return sValues.get(key);
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getConfigValue(Context context, String key) {
        return getString(context, key);
    }

    /** As getConfigValue; logMissing says whether a missing value is logged (false for optional keys). */
    public static String getConfigValue(Context context, String key, boolean logMissing) {
        String value = getString(context, key);
        if (logMissing && value.isEmpty()) {
            Logger.e("config value missing: " + key);
        }
        return value;
    }
}
