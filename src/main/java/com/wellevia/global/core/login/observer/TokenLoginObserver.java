/*
 * Finishes a token login. Success uses the same order as the third-party flow (deleted account,
 * pending privacy, plain success) but records the source as "token". Every failure is recorded
 * first and then routed. A share-code login reports to the session's login callback. Other logins
 * open the token-error screen when the code is CODE_TOKEN_ERROR, and pass any other code to the
 * ILoginErrorCallback given at construction.
 */
package com.wellevia.global.core.login.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.init.LoginResultHandler;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.moudle.record.PayRecorder;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentTokenErrorGame;
import com.wellevia.global.core.utils.ConvertUtil;

public class TokenLoginObserver extends VerifyCallback<LoginBean> {
    /**
     * The login type comes from the caller because a failed request has no bean; it drives failure
     * recording and routing.
     */
    private int                     loginType;
    private IGlobalSdkAPICallback.ILoginErrorCallback callback;

    public TokenLoginObserver(final Context context, final int loginType,
                              IGlobalSdkAPICallback.ILoginErrorCallback callback) {
        super(context);
        this.loginType = loginType;
        this.callback = callback;
    }

    protected void handleLoginBean(LoginBean bean) {
        Logger.info("---GameTokenLoginObserver---onSuccess : " + bean.toString());
        // Deletion is checked before privacy text, so only a bean that is neither deleted nor
        // pending privacy counts as a successful login.
        if (bean.getClientDeleted() == 1) {
            LoginResultHandler.onAccountDeleted(mContext, bean);
        } else if (!TextUtils.isEmpty(bean.getUserPrivacyContent())) {
            LoginResultHandler.onPrivacyRequired(mContext, bean);
        } else {
            LoginResultHandler.onLoginSuccess(mContext, bean);
            PayRecorder.getInstance().recordSuccess(ConvertUtil.toRecordType(bean.getLoginType()),
                    bean.getUid(), "token");
        }
    }

    @Override
    protected void onError(final int errorCode, final String message) {
        Logger.e("---GameTokenLoginObserver---onError：" + errorCode + message);
        // The failure is recorded before routing, so it is logged whichever path handles it below;
        // the detail is "code:message".
        PayRecorder.getInstance().recordFail(ConvertUtil.toRecordType(loginType), "token",
                errorCode + ":" + message);
        // Share-code logins skip both the token-error screen and the error callback; the session
        // callback is notified only when one is set.
        if (loginType == Constant.SHARE_CODE) {
            if (SdkSession.getInstance().getLoginCallback() != null) {
                SdkSession.getInstance().getLoginCallback().onLoginFail(errorCode, message,
                        SdkSession.getInstance().getLastLoginId());
            }
        } else {
            if (errorCode == FragmentTokenErrorGame.CODE_TOKEN_ERROR) {
                Bundle bundle = new Bundle();
                // The token-error screen receives the login type under the key "login_type" in its
                // arguments bundle.
                bundle.putInt("login_type", loginType);
                Intent intent = ActivityLogin.getIntent(mContext, FragmentTokenErrorGame.class, bundle);
                mContext.startActivity(intent);
            } else {
                // Every other error code goes to the constructor's callback with the server's code
                // and message.
                callback.onError(errorCode, message);
            }
        }
    }

    @Override
    protected void onSuccess(LoginBean bean) {
        handleLoginBean(bean);
    }

    @Override
    protected String getLogTag() {
        return mContext.toString();
    }
}
