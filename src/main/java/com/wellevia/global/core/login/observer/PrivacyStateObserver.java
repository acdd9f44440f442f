/*
 * Handles the server's privacy-state reply. Whether the user has agreed is read from a local
 * preference, not from the reply. With consent stored, the session is marked accepted and the
 * legal terms callback is told onAgreed. Without it, the reply is saved in SdkSession and the
 * legal terms screen is opened. A failed request also calls onAgreed, so the flow continues
 * without the screen.
 */
package com.wellevia.global.core.login.observer;

import android.content.Context;
import android.content.Intent;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.util.PrefsStore;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.FragmentLegalTerms;

public class PrivacyStateObserver extends VerifyCallback<PrivacyStateBean> {

    public PrivacyStateObserver(Context context) {
        super(context);
    }

    protected void handlePrivacyState(PrivacyStateBean bean) {
        Logger.info("---PrivacyStateObserver---onSuccess : " + bean.toString());
        // The preference defaults to false, so a user with no stored answer is shown the terms
        // screen.
        if (PrefsStore.getBoolean(mContext, "preference_permission_accept_privacy", false)) {
            // 该用户已同意隐私协议
            SdkSession.getInstance().setPrivacyAccepted(true);
            // The legal terms callback is optional; when none is set, nobody is notified.
            if (SdkSession.getInstance().getLegalTermsCallback() != null) {
                SdkSession.getInstance().getLegalTermsCallback().onAgreed();
            }
        } else {
            // The reply is stored in the shared session before the terms screen is started.
            SdkSession.getInstance().setPrivacyState(bean);
            Intent intent = ActivityPrivacyPolicy.getIntent(mContext, FragmentLegalTerms.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onError(int errorCode, String message) {
        Logger.e("---PrivacyStateObserver---onError : " + errorCode + message);
        // On error the flow continues as if agreed, but privacyAccepted is not set in the session.
        if (SdkSession.getInstance().getLegalTermsCallback() != null) {
            SdkSession.getInstance().getLegalTermsCallback().onAgreed();
        }
    }

    @Override
    protected void onSuccess(PrivacyStateBean bean) {
        handlePrivacyState(bean);
    }

    @Override
    protected String getLogTag() {
        return mContext.toString();
    }
}
