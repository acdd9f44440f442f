/*
 * Signs in at APJ with email and password through AccessTokenRequester.apjLogin. On an ok answer,
 * the returned APJ access token becomes a ThirdLoginResult that AccessTokenRequester.thirdLogin
 * sends as type 24, and the screen closes. The register and forgot buttons both lead to
 * FragmentAPJVerifyCode and differ only in the apj_verify_mode they put in the bundle. The email
 * field starts from the bundle's apj_email, read by BaseAPJFragment, so an email carried in the
 * bundle shows again here.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.net.callback.ResultCallback;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ConfigHelper;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.bridge.JsonUtil;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.login.observer.ThirdLoginObserver;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.login.ThirdLoginResult;

/**
 * The APJ login: email and password sign in at APJ, and its token logs in to the SDK (third type
 * 24). Register and the forgotten password start their flows with the typed email.
 */
public class FragmentAPJLoginMain extends BaseAPJFragment {
    @ViewMapping(str_ID = "global_nav_bar_apj_login_main", type = "id")
    SdkHeadTitleView mTitleView;
    @ViewMapping(str_ID = "global_edit_apj_login_email", type = "id")
    EditText mEmailExt;
    @ViewMapping(str_ID = "global_edit_apj_login_pwd", type = "id")
    EditText mPwdExt;
    @ViewMapping(str_ID = "global_apj_btn_login", type = "id")
    Button mLoginButton;
    @ViewMapping(str_ID = "global_apj_btn_to_register", type = "id")
    Button mRegisterButton;
    @ViewMapping(str_ID = "global_apj_btn_forget_pwd", type = "id")
    Button mForgetButton;

    @Override
    protected String getLayoutId() {
        return "global_fragment_apj_login_main";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setHeader(mTitleView, "global_lib_login_type_24");
        // BaseAPJFragment defaults email to an empty string, so a first visit shows an empty
        // field.
        mEmailExt.setText(email);
        staticResUpdate(mEmailExt, "global_lib_email_hint", true);
        staticResUpdate(mPwdExt, "global_lib_apj_register_pwd_hint", true);
        staticResUpdate(mLoginButton, "global_lib_login");
        staticResUpdate(mRegisterButton, "global_lib_register");
        staticResUpdate(mForgetButton, "global_lib_apj_reset_pwd");
        mLoginButton.setOnClickListener(v -> login());
        mRegisterButton.setOnClickListener(v -> startFlow(3));
        mForgetButton.setOnClickListener(v -> startFlow(2));
    }

    private String typedEmail() {
        // The email is formatted on each call, so the emptiness check and the value stored in
        // startFlow see the same text.
        return ConfigHelper.formatAccount(mEmailExt.getText().toString());
    }

    private void startFlow(int mode) {
        if (TextUtils.isEmpty(typedEmail())) {
            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_email_hint"));
            return;
        }
        Bundle bundle = getPreviousBundle();
        // The typed email and the mode go into the shared bundle for the verify-code screen; mode
        // 3 is register and mode 2 is the forgotten password.
        bundle.putString("apj_email", typedEmail());
        bundle.putInt("apj_verify_mode", mode);
        switchFragment(FragmentAPJVerifyCode.class, bundle);
    }

    private void login() {
        final String account = typedEmail();
        // The password is trimmed here, then APJHelper Base64-encodes its UTF-8 bytes before it
        // goes into the JSON body. For example, "abc" becomes "YWJj".
        String pwd = mPwdExt.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_apj_pwd_error_hint"));
            return;
        }
        String param = JsonUtil.toJson(new ApjRequestParam.Builder().setLoginParam(account, APJHelper.enCodeApjPwd(pwd)).build());
        AccessTokenRequester.apjLogin(mActivity, param, new ResultCallback<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> bean) {
                // A non-zero APJ code has already been shown as a toast by isApjResponseOk, and
                // the screen stays open for another try.
                if (APJHelper.isApjResponseOk(bean)) {
                    ThirdLoginResult result = ThirdLoginResult.fromThirdCode(bean.getApjHttpResBody().getData().getAccessToken());
                    // The email that was typed travels with the token in the third-login result.
                    result.setThirdEmail(account);
                    AccessTokenRequester.thirdLogin(mActivity, 24, "apj", result, new ThirdLoginObserver(mActivity, 24));
                    // finishSelf runs right after thirdLogin is started, without waiting for it;
                    // the login's result goes to ThirdLoginObserver.
                    finishSelf();
                }
            }

            @Override
            protected void onError(int code, String message) {
                // Any request error shows the same generic message, whatever the code.
                ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
