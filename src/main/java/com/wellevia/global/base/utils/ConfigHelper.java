package com.wellevia.global.base.utils;

import com.wellevia.global.core.utils.ServerUrls;

/**
 * Reads values of the init config.
 */
public class ConfigHelper {

    /**
     * A config value as the SDK uses it: a path given relative to the SDK's server ("/...") becomes
     * its full address; anything else stays as it is.
     */
    public static String resolve(String value) {
        return value != null && value.startsWith("/") ? ServerUrls.getServerUrl() + value : value;
    }
}
