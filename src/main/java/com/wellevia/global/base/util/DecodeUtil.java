package com.wellevia.global.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Values the back end sends encoded (a third account's email, the APJ token): Base64 of their
 * UTF-8 text. A value that is not Base64 comes back as it is.
 */
public class DecodeUtil {

    public static String decode(String value) {
        try {
            return value == null ? null : new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
