package com.wellevia.global.login;

import java.util.HashMap;

/**
 * The third-party login settings of the init config (Gson bean), with the user's IP location that
 * init loads beside them.
 */
public class LoginConfig {
    private HashMap<String, String> ipLocation;

    public void setIpLocation(HashMap<String, String> ipLocation) {
        this.ipLocation = ipLocation;
    }
}
