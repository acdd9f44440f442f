package com.wellevia.global.login;

/**
 * The outcome of a third-party login.
 */
public interface LoginCallback {
    void onLoginSuccess(ThirdLoginResult result);

    void onLoginFail(Throwable e);

    void onLoginCancel();
}
