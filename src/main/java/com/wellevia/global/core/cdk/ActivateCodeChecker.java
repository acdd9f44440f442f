package com.wellevia.global.core.cdk;

import android.app.Activity;

/**
 * Asks the back end whether the user may play with the activation code given (the code screen
 * opens when one is needed); the callback hears onPassed or onClosed.
 */
public interface ActivateCodeChecker {

    void activate(Activity activity, String uid, String cdKey, String channel, ActivateCodeCallback callback);

    /** The checker the SDK uses (ActivateCodeHandler). */
    static ActivateCodeChecker create() {
        return new ActivateCodeHandler();
    }
}
