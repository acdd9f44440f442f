package com.wellevia.global.core.init;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.FragmentLegalTerms;

/**
 * Ends a login the back end answered: the session takes the user and the game's login callback
 * hears of it.
 */
public class LoginResultHandler {
    /** The code the game's onLoginFail gets for an account that is being deleted. */
    public static final int CODE_ACCOUNT_DELETED = 20011;

    public static void onLoginSuccess(Context context, LoginBean bean) {
        SdkSession session = SdkSession.getInstance();
        session.setUserFromLogin(bean);
        session.setLastLoginId(bean.getUid());
        session.setLastLoginType(bean.getLoginType());
        session.getLoginCallback().onLoginSuccess(session.getUserInfo());
        PayManager.loginSuccessConsume((Activity) context, bean.getUid());
    }

    /** The account is marked for deletion: the login does not go through. */
    public static void onAccountDeleted(Context context, LoginBean bean) {
        SdkSession.getInstance().getLoginCallback().onLoginFail(CODE_ACCOUNT_DELETED,
                "account " + bean.getUid() + " is being deleted", SdkSession.getInstance().getLastLoginId());
    }

    /**
     * The user has to agree to new privacy terms first: the terms screen shows them (whatever the
     * device accepted before), its Agree ends the login through the session's legal-terms callback
     * and its Decline cancels it.
     */
    public static void onPrivacyRequired(final Context context, final LoginBean bean) {
        SdkSession.getInstance().setPrivacyState(new Gson().fromJson(bean.getUserPrivacyContent(), PrivacyStateBean.class));
        SdkSession.getInstance().setLegalTermsCallback(() -> onLoginSuccess(context, bean));
        context.startActivity(ActivityPrivacyPolicy.getIntent(context, FragmentLegalTerms.class));
    }
}
