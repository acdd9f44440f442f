package com.wellevia.global.core.bean;

/**
 * Which SDK dialogs are up, and whether a login waits for one to close.
 */
public class DialogManager {
    private boolean gdprPopUping;
    private boolean loginMethodCall;

    public boolean isGdprPopUping() {
        return gdprPopUping;
    }

    public void setGdprPopUping(boolean gdprPopUping) {
        this.gdprPopUping = gdprPopUping;
    }

    public boolean isLoginMethodCall() {
        return loginMethodCall;
    }

    public void setLoginMethodCall(boolean loginMethodCall) {
        this.loginMethodCall = loginMethodCall;
    }
}
