package com.wellevia.global.login;

import java.util.HashMap;

/**
 * The third-party login settings of the init config (Gson bean), with the user's IP location that
 * init loads beside them.
 */
public class LoginConfig {
    private HashMap<String, String> ipLocation;
    private AppleConfig appleConfig;
    private CrConfig crConfig;

    public AppleConfig getAppleConfig() {
        return appleConfig;
    }

    public CrConfig getCrConfig() {
        return crConfig;
    }

    /** Sign in with Apple: the service id and the address Apple posts the answer to. */
    public static class AppleConfig {
        private String clientId;
        private String redirectUrl;

        public String getClientId() {
            return clientId;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }

    /** CR's sign-in: the client id, the address it redirects to and its authorize page. */
    public static class CrConfig extends AppleConfig {
        private String baseUrl;

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    public void setIpLocation(HashMap<String, String> ipLocation) {
        this.ipLocation = ipLocation;
    }
}
