package com.wellevia.global.bridge.callback;

/**
 * Callbacks that only the Unity bridge hands to the SDK.
 */
public interface IGlobalBridgeAPICallback {

    interface IOnBackPressed {
        void onBackPressed();
    }
}
