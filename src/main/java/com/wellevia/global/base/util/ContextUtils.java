package com.wellevia.global.base.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Context helpers.
 */
public class ContextUtils {

    /** A context whose resources speak the given locale. */
    public static Context createLocaleContext(Context context, java.util.Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
