package com.wellevia.global.base.util;

import android.content.Context;

import com.wellevia.global.core.utils.LocaleUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Tells whether the device is in the region where GDPR applies (EU, EEA, UK, Switzerland), judged
 * by the device locale's country.
 */
public class RegionUtils {
    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    public static boolean isInGdprRegion(Context context) {
        return GDPR_COUNTRIES.contains(LocaleUtils.getDeviceLocale().getCountry().toUpperCase());
    }
}
