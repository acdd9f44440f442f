package com.wellevia.global.login.third;

import com.wellevia.global.login.apple.AppleLoginPlatform;
import com.wellevia.global.login.cr.CrLoginPlatform;

/**
 * Makes the login channel for a login kind (the client names of bridge.until.ConvertUtil).
 */
public class PlatformFactory {

    /** null for a kind no channel serves. */
    public static ThirdPartyLogin create(String loginKind) {
        if ("apple".equals(loginKind)) {
            return new AppleLoginPlatform();
        }
        if ("cr".equals(loginKind)) {
            return new CrLoginPlatform();
        }
        return null;
    }
}
