/*
 * Lets the user type a code from the email and act on it. Send asks the server to mail a code to
 * target(), and Next acts on what was typed. In mode 4, Next posts the new address and the code
 * together with the inherited accessToken and closes the screen once the answer is ok. In any
 * other mode, Next puts the code into the flow's bundle and opens FragmentAPJSubmit, with this
 * screen kept for Back. verifyMode, email and accessToken are inherited fields and must be set
 * before onInitView runs.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.net.callback.ResultCallback;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ConfigHelper;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.bridge.JsonUtil;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjSecureParam;
import com.wellevia.global.core.net.AccessTokenRequester;

/**
 * The email's code of an APJ flow. For register, forgotten password and password change it is
 * handed on to FragmentAPJSubmit; for a new email (mode 4) the code is sent to the new address
 * and proves it here.
 */
public class FragmentAPJVerifyCode extends BaseAPJFragment {
    @ViewMapping(str_ID = "global_nav_bar_apj_verify_code", type = "id")
    SdkHeadTitleView mTitleView;
    @ViewMapping(str_ID = "global_txt_apj_vc_email", type = "id")
    TextView mEmailText;
    @ViewMapping(str_ID = "global_edit_apj_new_email", type = "id")
    EditText mNewEmailExt;
    @ViewMapping(str_ID = "global_edit_apj_vcode", type = "id")
    EditText mCodeExt;
    @ViewMapping(str_ID = "global_apj_btn_send_code", type = "id")
    Button mSendButton;
    @ViewMapping(str_ID = "global_apj_btn_vc_next", type = "id")
    Button mNextButton;

    @Override
    protected String getLayoutId() {
        return "global_fragment_apj_verify_code";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setHeader(mTitleView, "global_lib_apj_verify_code_title");
        // The bundle's "apj_user_email" is used only for display; when the key is missing the
        // inherited email is shown. target() always uses email.
        String shown = getPreviousBundle().getString("apj_user_email", email);
        mEmailText.setText(String.format(ResourceUtil.getString(mActivity, "global_lib_apj_logining_email"), shown));
        // The new-email field appears only in mode 4, the only mode in which target() reads it.
        mNewEmailExt.setVisibility(verifyMode == 4 ? View.VISIBLE : View.GONE);
        // The extra true makes these two calls set hints, not text.
        staticResUpdate(mNewEmailExt, "global_lib_email_hint", true);
        staticResUpdate(mCodeExt, "global_lib_email_verify_code_hint", true);
        staticResUpdate(mSendButton, "global_lib_phone_get_sms");
        staticResUpdate(mNextButton, "global_lib_next");
        mSendButton.setOnClickListener(v -> sendCode());
        mNextButton.setOnClickListener(v -> next());
    }

    /** The address the code goes to: the new email in mode 4, else the account's. */
    private String target() {
        // The field is read anew on each call. An address edited between Send and Next is
        // therefore the one Next posts with the code.
        return verifyMode == 4 ? ConfigHelper.formatAccount(mNewEmailExt.getText().toString()) : email;
    }

    private void sendCode() {
        AccessTokenRequester.apjSendCode(mActivity, target(), verifyMode, new Answer() {
            @Override
            protected void onSuccess(ApjProxyResultBean<Object> bean) {
                // onSuccess shows the toast only for an ok APJ answer; any other answer shows
                // nothing here, and failed requests go to Answer.onError.
                if (APJHelper.isApjResponseOk(bean)) {
                    ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_success"));
                }
            }
        });
    }

    private void next() {
        // Trimming makes a code of only spaces count as empty, so no request or screen change
        // follows.
        String code = mCodeExt.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_email_verify_code_hint"));
            return;
        }
        if (verifyMode == 4) {
            // The builder packs the new address and the code, which are then sent as JSON together
            // with the access token.
            String param = JsonUtil.toJson(new ApjSecureParam.Builder().setChangeEmailParam(target(), code).build());
            AccessTokenRequester.apjChangeEmail(mActivity, param, accessToken, new Answer() {
                @Override
                protected void onSuccess(ApjProxyResultBean<Object> bean) {
                    if (APJHelper.isApjResponseOk(bean)) {
                        ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_apj_email_changed"));
                        // The screen closes only on an ok answer; otherwise it stays so the user
                        // can try again.
                        finishSelf();
                    }
                }
            });
        } else {
            // This is the same Bundle as this screen's arguments, so the code is also stored here.
            // switchFragment copies it and, with closeCount 0, records this screen so Back from
            // Submit returns here.
            Bundle bundle = getPreviousBundle();
            bundle.putString("apj_vcode", code);
            switchFragment(FragmentAPJSubmit.class, bundle);
        }
    }

    /** An APJ answer; a failed request is shown. */
    private abstract class Answer extends ResultCallback<ApjProxyResultBean<Object>> {
        Answer() {
            // Each Answer is bound to the fragment's current mActivity when it is created.
            super(mActivity);
        }

        @Override
        protected void onError(int code, String message) {
            // Every failed request shows the same string, whatever its code or message.
            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
        }
    }

    /**
     * Texts set in onInitView are not refreshed when the language changes.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
