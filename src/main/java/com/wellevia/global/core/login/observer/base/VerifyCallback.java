package com.wellevia.global.core.login.observer.base;

import android.content.Context;

import com.wellevia.global.base.net.callback.ResultCallback;

/**
 * The callback of a request to the SDK's back end that checks its answer's code.
 */
public abstract class VerifyCallback<T> extends ResultCallback<T> {

    protected VerifyCallback(Context context) {
        super(context);
    }
}
