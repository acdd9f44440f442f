package com.wellevia.global.core.init.login;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.core.GlobalSDKUIPlatform;

/**
 * Starts the login the game asked for while the consent screen was up.
 */
public class LoginLauncher {

    public static void launch(Context context) {
        GlobalSDKUIPlatform.getInstance().loginBySdkView((Activity) context);
    }
}
