/*
 * Collects an account for a code login or bind, where verifyType 8 means email and any other value
 * means phone. Next checks that the fields are not empty, then sends the code through LoginApi and
 * moves to FragmentPhoneVerifyCode with the account in the shared bundle. The guard against
 * resending reads the last number and the send time from the session's VerifyCodeManager, and it
 * applies to phone only.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ConfigHelper;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.VerifyCodeManager;
import com.wellevia.global.core.login.LoginApi;
import com.wellevia.global.core.login.observer.base.UIObserver;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;

/**
 * The phone number (with its country code) or the email of a code login or bind: Next sends the
 * code and opens FragmentPhoneVerifyCode. Within 60 s of the last SMS to the number no new code
 * is sent: the code screen resumes its countdown.
 */
public class FragmentPhone extends BasePhoneLoginOrBindFragment {

    public interface PhoneResultListener {
    }

    @ViewMapping(str_ID = "global_nav_bar_phone", type = "id")
    SdkHeadTitleView mTitleView;

    @ViewMapping(str_ID = "global_edit_country_code", type = "id")
    EditText mCountryCodeExt;

    @ViewMapping(str_ID = "global_edit_account", type = "id")
    EditText mAccountExt;

    @ViewMapping(str_ID = "global_btn_phone_next", type = "id")
    Button mNextButton;

    @Override
    protected String getLayoutId() {
        return "global_fragment_phone";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setTitleView(mTitleView);
        // Email has no country code, so the field is hidden and is later read as an empty string.
        mCountryCodeExt.setVisibility(verifyType == 8 ? View.GONE : View.VISIBLE);
        staticResUpdate(mAccountExt, verifyType == 8 ? "global_lib_email_hint" : "global_lib_phone_hint", true);
        staticResUpdate(mNextButton, "global_lib_phone_get_sms");
        mNextButton.setOnClickListener(v -> sendCode());
    }

    private void sendCode() {
        final String account = mAccountExt.getText().toString().trim();
        final String code = mCountryCodeExt.getText().toString().trim();
        // The country code is required only for phone; an email needs just the account.
        if (TextUtils.isEmpty(account) || (verifyType != 8 && TextUtils.isEmpty(code))) {
            ToastUtils.show(ResourceUtil.getString(mActivity, verifyType == 8 ? "global_lib_email_hint" : "global_lib_phone_hint"));
            return;
        }
        VerifyCodeManager manager = SdkSession.getInstance().getVerifyCodeManager();
        // The stamp is compared with System.nanoTime, so it must be a nanoTime value;
        // 60_000_000_000 ns is 60 s. For example, a stamp taken 45 s ago gives 45e9 < 60e9, so no
        // SMS is sent.
        if (verifyType != 8 && account.equals(manager.getLastPhoneNumber())
                && System.nanoTime() - manager.getSmsSendTimeStamp() < 60_000_000_000L) {
            // false tells the code screen that this visit sent no code.
            openCodeScreen(account, code, false);
            return;
        }
        UIObserver<Object> observer = new UIObserver<Object>(mActivity) {
            @Override
            protected void onSuccess(Object result) {
                ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_success"));
                openCodeScreen(account, code, true);
            }

            @Override
            protected void onError(int errorCode, String message) {
                // Only error code -1 gets this toast; other codes show nothing from this observer.
                if (errorCode == -1) {
                    ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }
        };
        if (verifyType == 8) {
            // Only the email goes through formatAccount, while the phone number is sent as typed
            // and trimmed.
            LoginApi.sendEmailCode(mActivity, ConfigHelper.formatAccount(account), observer);
        } else {
            LoginApi.sendSmsCode(mActivity, account, code, observer);
        }
    }

    private void openCodeScreen(String account, String code, boolean isSendCode) {
        Bundle bundle = getPreviousBundle();
        // The same account string goes under both the phone key and the email key, with the
        // country code (empty for email) beside it.
        bundle.putString(KEY_PHONE, account);
        bundle.putString(KEY_COUNTRY_CODE, code);
        bundle.putString(KEY_EMAIL, account);
        bundle.putBoolean("is_send_code", isSendCode);
        switchFragment(FragmentPhoneVerifyCode.class, bundle);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
