package com.wellevia.global.core.cdk;

/**
 * The end of an activation check: the code passed, or the player closed the code screen.
 */
public interface ActivateCodeCallback {
    void onPassed();

    void onClosed();
}
