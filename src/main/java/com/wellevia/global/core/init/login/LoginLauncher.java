package com.wellevia.global.core.init.login;

import android.content.Context;

/**
 * Starts the login the game asked for while the consent screen was up.
 */
public class LoginLauncher {

    public static void launch(Context context) {
        // joined by the UI screens issue
    }
}
