/*
 * Holds process-wide state shared across the bridge: the current Activity, a main-thread Handler,
 * and the back-press, login and logout callbacks. One eager instance is reached through
 * getInstance. Each setter replaces the stored value, and each getter returns null until its
 * setter has run.
 */
package com.wellevia.global.bridge.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.global.bridge.callback.IGlobalBridgeAPICallback;
import com.wellevia.global.core.IGlobalSdkAPICallback;

public class InternalCache {


    /**
     * Bound to the main Looper, so anything posted through getHandler runs on the UI thread
     * whatever thread posts it.
     */
    private final Handler mHandler;
    private Activity mActivity;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final InternalCache sInternalCache = new InternalCache();

    private IGlobalBridgeAPICallback.IOnBackPressed mOnBackPressed;
    private IGlobalSdkAPICallback.ILoginCallback mLoginCallback;
    private IGlobalSdkAPICallback.ILogoutCallback mLogoutCallback;

    private InternalCache() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static InternalCache getInstance() {
        return sInternalCache;
    }


    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public IGlobalSdkAPICallback.ILoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public void setLoginCallback(IGlobalSdkAPICallback.ILoginCallback mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
    }

    public IGlobalSdkAPICallback.ILogoutCallback getLogoutCallback() {
        return mLogoutCallback;
    }

    public void setLogoutCallback(IGlobalSdkAPICallback.ILogoutCallback mLogoutCallback) {
        this.mLogoutCallback = mLogoutCallback;
    }

    public IGlobalBridgeAPICallback.IOnBackPressed getOnBackPressed() {
        return mOnBackPressed;
    }

    public void setOnBackPressed(IGlobalBridgeAPICallback.IOnBackPressed mOnBackPressed) {
        this.mOnBackPressed = mOnBackPressed;
    }
}
