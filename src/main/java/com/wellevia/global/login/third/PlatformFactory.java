package com.wellevia.global.login.third;

/**
 * Makes the login channel for a login kind.
 */
public class PlatformFactory {

    public static ThirdPartyLogin create(String loginKind) {
        // joined by the login issue
        return null;
    }
}
