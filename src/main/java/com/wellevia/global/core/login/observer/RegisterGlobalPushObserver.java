/*
 * Receives the reply to a push registration request and only logs whether it succeeded or failed;
 * the result is neither used nor passed on.
 */
package com.wellevia.global.core.login.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.login.observer.base.VerifyCallback;

public class RegisterGlobalPushObserver extends VerifyCallback<Object> {

    public RegisterGlobalPushObserver(Context context) {
        super(context);
    }

    private static final String TAG = "--RegisterGlobalPushObserver--";

    @Override
    protected void onError(int errorCode, String message) {
        // A failure is only logged; nothing is retried or reported to a caller.
        Logger.e(TAG + "code:" + errorCode + "\t" + "message:" + message);
    }

    @Override
    protected void onSuccess(Object result) {
        Logger.info(TAG + "success");
    }

    @Override
    protected String getLogTag() {
        return mContext.toString();
    }
}
