/*
 * Contract for a third-party login channel: start a login or an account bind with a result
 * callback, take forwarded activity results, and log out.
 */
package com.wellevia.global.login.third;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.login.LoginCallback;

/**
 * One third-party login channel.
 */
public interface LoginChannel {
    void login(Context context, LoginCallback loginCallback);

    void bind(Context context, LoginCallback loginCallback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void logout();
}
