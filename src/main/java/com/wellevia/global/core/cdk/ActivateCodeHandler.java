/*
 * Checks a user's redemption key with the server and, from the reply, either lets the caller
 * through or shows a toast or the key entry screen. activate moves the work onto the activity's UI
 * thread. runActivation then registers a static listener on ActivateCodeActivity that forwards
 * pass and close events to the caller's callback, and only after that sends the check request. The
 * request's VerifyCallback picks the outcome: onPassed at once, a toast, or the screen with the
 * key and any error code and message.
 */
package com.wellevia.global.core.cdk;

import android.app.Activity;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.core.login.observer.base.VerifyCallback;

class ActivateCodeHandler implements ActivateCodeChecker {

    @Override
    public void activate(final Activity activity, final String uid, final String cdKey,
                         final String channel, final ActivateCodeCallback callback) {
        // runActivation starts activities and shows toasts, so the whole flow is posted to the UI
        // thread; Activity.runOnUiThread runs it at once when already on that thread.
        activity.runOnUiThread(
                () -> runActivation(callback, activity, uid, cdKey, channel)
        );
    }

    private void runActivation(final ActivateCodeCallback callback,
                               final Activity activity,
                               final String uid, final String cdKey,
                               final String channel) {
        // The listener is static on ActivateCodeActivity, so each activate call replaces the
        // previous one; it is set before the request so any screen opened below reports to this
        // call's callback.
        ActivateCodeActivity.setListener(new ActivateCodeActivity.Listener() {
            @Override
            public void onPassed() {
                callback.onPassed();
            }

            @Override
            public void onClosed() {
                callback.onClosed();
            }
        });

        AccessTokenRequester.checkActivateCode(activity, uid, cdKey, channel, true,
                new VerifyCallback<ActivateCodeKg>(activity) {
                    protected void handleActivateResult(ActivateCodeKg result) {
                        // When kg is 1, no callback fires here: openType 2 only shows the server's
                        // alert text, and any other openType opens the screen. Any kg other than 1
                        // passes the caller through with onPassed.
                        if (result.getKg() == 1) {
                            if (result.getOpenType() == 2) {
                                ToastUtils.show(result.getAlertMessage());
                            } else {
                                // The screen is opened with error code -1 and an empty message.
                                activity.startActivity(ActivateCodeActivity.createIntent(activity, uid, cdKey, channel, -1, ""));
                            }
                        } else {
                            callback.onPassed();
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String message) {
                        // An error code of -1 replaces the server message with the localized
                        // "global_cdk_timeout" text, shows it as a toast, and passes it on to the
                        // screen; other codes keep the server message.
                        if (errorCode == -1) {
                            message = ResourceUtil.getString(mContext, "global_cdk_timeout");
                            ToastUtils.show(ResourceUtil.getString(mContext, "global_cdk_timeout"));
                        }
                        activity.startActivity(ActivateCodeActivity.createIntent(activity, uid, cdKey, channel, errorCode, message));
                    }

                    @Override
                    protected void onSuccess(ActivateCodeKg result) {
                        handleActivateResult(result);
                    }

                    @Override
                    protected String getLogTag() {
                        // The activity's toString is used as the log tag.
                        return mContext.toString();
                    }
                });
    }
}
