package com.wellevia.global.core;

/**
 * The callbacks the game hands to the SDK. Unity implements them with AndroidJavaProxy, so each
 * one is an interface.
 */
public interface IGlobalSdkAPICallback {

    interface ILoginCallback {
    }

    interface ILogoutCallback {
    }
}
