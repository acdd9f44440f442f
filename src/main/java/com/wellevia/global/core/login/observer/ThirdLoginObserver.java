/*
 * Finishes a third-party login from the server's LoginBean and records the outcome with
 * PayRecorder under the source "user". A reply is checked in a fixed order: a deleted account,
 * then pending privacy text, then plain success. The login type given to the constructor is used
 * only when recording a failure, while a success records the type from the bean.
 */
package com.wellevia.global.core.login.observer;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.init.LoginResultHandler;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.moudle.record.PayRecorder;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.utils.ConvertUtil;

public class ThirdLoginObserver extends VerifyCallback<LoginBean> {
    private int loginType;

    public ThirdLoginObserver(Context context, int loginType) {
        super(context);
        this.loginType = loginType;
    }

    protected void handleLoginBean(LoginBean bean) {
        // A null bean ends the flow with no callback and no record.
        if (bean != null) {
            // Deletion is checked first, so a deleted account never reaches the privacy or success
            // paths, even if privacy text is present.
            if (bean.getClientDeleted() == 1) {
                LoginResultHandler.onAccountDeleted(mContext, bean);
            } else if (!TextUtils.isEmpty(bean.getUserPrivacyContent())) {
                LoginResultHandler.onPrivacyRequired(mContext, bean);
            } else {
                LoginResultHandler.onLoginSuccess(mContext, bean);
                // Success is recorded only on the plain success path, not for deleted accounts or
                // pending privacy.
                PayRecorder.getInstance().recordSuccess(ConvertUtil.toRecordType(bean.getLoginType()), bean.getUid(), "user");
            }
        }
    }

    @Override
    protected void onError(int errorCode, String message) {
        Logger.e("--GameThirdLoginObserver--:onError:" + errorCode + message);
        // The failure goes to the session's login callback together with the last login id.
        SdkSession.getInstance().getLoginCallback().onLoginFail(errorCode, message,
                SdkSession.getInstance().getLastLoginId());
        // The failure detail is "code:message"; for example, code 1002 with message "bad" is
        // recorded as "1002:bad".
        PayRecorder.getInstance().recordFail(ConvertUtil.toRecordType(loginType), "user", errorCode + ":" + message);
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
