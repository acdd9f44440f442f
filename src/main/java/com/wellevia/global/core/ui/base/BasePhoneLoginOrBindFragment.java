package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.os.Bundle;

import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.init.LoginResultHandler;
import com.wellevia.global.core.login.observer.base.UIObserver;
import com.wellevia.global.core.moudle.record.PayRecorder;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.utils.ConvertUtil;

/**
 * A phone (verifyType 7) or email (8) screen of a code login (mIsLogin) or a bind. The bundle
 * names the type, the mode and the account typed so far.
 */
public abstract class BasePhoneLoginOrBindFragment extends BaseLanguageFragment {
    public static final String KEY_VERIFY_TYPE = "verify_type";
    public static final String KEY_IS_LOGIN = "is_login";
    public static final String KEY_PHONE = "phone_number";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_EMAIL = "email_account";

    protected int verifyType;
    protected boolean mIsLogin;
    protected String phoneNumber;
    protected String countryCode;
    protected String emailAccount;

    @Override
    protected void onInitData() {
        Bundle bundle = getPreviousBundle();
        verifyType = bundle.getInt(KEY_VERIFY_TYPE, 7);
        mIsLogin = bundle.getBoolean(KEY_IS_LOGIN, true);
        phoneNumber = bundle.getString(KEY_PHONE, "");
        countryCode = bundle.getString(KEY_COUNTRY_CODE, "");
        emailAccount = bundle.getString(KEY_EMAIL, "");
    }

    /** The header: the login or bind title of the type, and Back. */
    protected void setTitleView(SdkHeadTitleView titleView) {
        setHeader(titleView, "global_lib_" + (verifyType == 8 ? "email" : "phone") + (mIsLogin ? "_login_title" : "_bind_title"));
    }

    /** Records the tap on the login or bind button of the email screens. */
    protected void recordClickSure() {
        if (verifyType == 8) {
            UserInfo user = SdkSession.getInstance().getUserInfo();
            PayRecorder.getInstance().recordEvent(mIsLogin ? "clickSureButtonOnEmailLoginView" : "clickSureButtonOnEmailBindingView",
                    mIsLogin || user == null ? null : user.getUid());
        }
    }

    /**
     * The answer to a code login or bind. A login ends in the game's login callback; a bind makes
     * the answer the session's user and closes with it. On an error the screen stays for another
     * try and the game hears the failure.
     */
    public class LoginObserver extends UIObserver<LoginBean> {
        public LoginObserver(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(LoginBean bean) {
            if (mIsLogin) {
                LoginResultHandler.onLoginSuccess(mContext, bean);
                PayRecorder.getInstance().recordSuccess(ConvertUtil.toRecordType(verifyType), bean.getUid(), "user");
            } else {
                SdkSession.getInstance().setUserFromLogin(bean);
                IGlobalSdkAPICallback.IBindClose bindClose = SdkSession.getInstance().getBindCloseCallback();
                if (bindClose != null) {
                    bindClose.onBindClose(SdkSession.getInstance().getUserInfo());
                }
            }
            finishSelf();
        }

        @Override
        protected void onError(int code, String message) {
            SdkSession session = SdkSession.getInstance();
            if (mIsLogin) {
                session.getLoginCallback().onLoginFail(code, message, session.getLastLoginId());
                PayRecorder.getInstance().recordFail(ConvertUtil.toRecordType(verifyType), "user", code + ":" + message);
            } else if (session.getBindCloseCallback() != null) {
                session.getBindCloseCallback().onBindFail(code, message);
            }
        }
    }
}
