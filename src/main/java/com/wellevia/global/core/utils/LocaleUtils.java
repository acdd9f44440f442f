package com.wellevia.global.core.utils;

import android.content.Context;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's language: the one the game set (setLanguage), else the device's.
 */
public class LocaleUtils {
    private static Locale sLocale;

    public static void setLocale(Locale locale) {
        sLocale = locale;
    }

    public static Locale getLocale(Context context) {
        return sLocale != null ? sLocale : getDeviceLocale();
    }

    public static Locale getDeviceLocale() {
        return LocaleList.getDefault().get(0);
    }

    /** The device's languages in the user's order. */
    public static List<Locale> getDeviceLocales() {
        LocaleList list = LocaleList.getDefault();
        List<Locale> locales = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            locales.add(list.get(i));
        }
        return locales;
    }

    /** A language tag such as "en-US", or "fr" without a country. */
    public static String getLanguageCode(Locale locale) {
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage()
                : locale.getLanguage() + "-" + locale.getCountry();
    }
}
