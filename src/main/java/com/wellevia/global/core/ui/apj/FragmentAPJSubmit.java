/*
 * Final step of the APJ register, forgotten-password and change-password flows: the user types a
 * new password twice, and the code checks it, encodes it and submits it. verifyMode, email,
 * preVcode and accessToken come from BaseAPJFragment and were set by earlier screens. onInitView
 * labels the screen for the mode, connects the listeners and refills the fields from the previous
 * bundle. Back stores the typed values in that same bundle so they survive a return to this
 * screen. Every outcome is recorded through PayRecorder. Register and forgotten-password successes
 * switch to FragmentAPJLoginMain, while a password change finishes this screen.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.bridge.JsonUtil;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.base.util.ValidateUtil;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.bean.apj.ApjSecureParam;
import com.wellevia.global.core.moudle.record.PayRecorder;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.base.net.callback.ResultCallback;

public class FragmentAPJSubmit extends BaseAPJFragment {
    private static final String TAG = "--FragmentAPJRegisterSubmit--";
    @ViewMapping(str_ID = "global_nav_bar_apj_rj_submit", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;
    @ViewMapping(str_ID = "global_edit_apj_register_pwd", type = "id")
    EditText mGlobalApjPwd;
    @ViewMapping(str_ID = "global_edit_apj_register_pwd_ag", type = "id")
    EditText mGlobalApjPwdConfirm;
    @ViewMapping(str_ID = "global_apj_btn_register", type = "id")
    Button mGlobalBtnRegister;

    @Override
    protected String getLayoutId() {
        return "global_fragment_register_apj_submit";
    }

    @Override
    protected void goBackAndKeep() {
        String newPwd = mGlobalApjPwd.getText().toString().trim();
        String newConfirmPwd = mGlobalApjPwdConfirm.getText().toString().trim();
        Bundle bundle = getPreviousBundle();
        bundle.putString("apj_keep_pwd", newPwd);
        bundle.putString("apj_keep_confirm_pwd", newConfirmPwd);
        goBack(bundle);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mGlobalApjPwd, "global_lib_apj_register_pwd_hint", true);

        // Mode 3 labels the screen for registration, and modes 2 and 6 for password reset; any
        // other mode keeps the layout's default texts.
        if (verifyMode == 3) {
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_register_page_title"));
            mGlobalBtnRegister.setText(ResourceUtil.getString(mActivity, "global_lib_register"));
        } else if (verifyMode == 2 || verifyMode == 6) {
            mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_reset_pwd"));
            mGlobalBtnRegister.setText(ResourceUtil.getString(mActivity, "global_lib_submit"));
        }
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
        // Runs last, after the listeners are set; when no values were kept, getString returns null
        // and setText shows an empty field.
        reStoreView();
    }

    @Override
    protected void reStoreView() {
        Bundle bundle = getPreviousBundle();
        String newPwd = bundle.getString("apj_keep_pwd");
        String newConfirmPwd = bundle.getString("apj_keep_confirm_pwd");
        mGlobalApjPwd.setText(newPwd);
        mGlobalApjPwdConfirm.setText(newConfirmPwd);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    private void initOnClickAction() {
        mGlobalBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndKeep();
            }

            @Override
            public void clickNavClose() {
            }
        });
        mGlobalApjPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Next action moves focus to the confirm field; any other action
                // falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mGlobalApjPwdConfirm.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    private void onClickNext() {
        String newPwd = mGlobalApjPwd.getText().toString().trim();
        String newConfirmPwd = mGlobalApjPwdConfirm.getText().toString().trim();

        // The format of both entries is checked before they are compared, so if the confirm entry
        // fails the format check the user sees the format hint, not the mismatch hint.
        if (!checkPwdFormat(newPwd)) {
            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_apj_pwd_error_detailed_hint"));
            return;
        }
        if (!checkPwdFormat(newConfirmPwd)) {
            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_apj_pwd_error_detailed_hint"));
            return;
        }
        // Runs only when both entries pass the format check; two valid but different passwords
        // produce the not-match toast.
        if (!newPwd.equals(newConfirmPwd)) {
            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_set_pwd_not_match_hint"));
            return;
        }
        goSubmit(newPwd);
    }

    private void goSubmit(String apjPwd) {
        // The password is encoded once here; verifyMode holds one value, so at most one branch
        // runs, and a mode other than 2, 3 or 6 sends nothing.
        String pwdSubmit = APJHelper.enCodeApjPwd(apjPwd);
        // 2: forgotten password, 6: change password, 3: register
        if (verifyMode == 2) {
            goForgetPwd(pwdSubmit);
        }
        if (verifyMode == 6) {
            goForResetPwd(pwdSubmit);
        }

        if (verifyMode == 3) {
            goRegister(pwdSubmit);
        }
    }

    private boolean checkPwdFormat(String pwd) {
        // An empty string is rejected before ValidateUtil sees it, so both fields must be
        // non-empty to pass.
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        return ValidateUtil.isValid(pwd);
    }

    private void goRegister(String newPwd) {
        // Registration sends the email, the encoded password and the code from the earlier verify
        // step, with no access token.
        String requestParam = JsonUtil.toJson(new ApjRequestParam.Builder()
                .setRegisterParam(email, newPwd, preVcode)
                .build());
        AccessTokenRequester.apjRegister(mActivity, requestParam, new ResultCallback<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected String getLogTag() {
                return FragmentAPJSubmit.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> apjProxyResultBean) {
                if (!APJHelper.isApjResponseOk(apjProxyResultBean)) {
                    // On a rejected response the server's message is recorded and the screen stays
                    // open with no toast.
                    PayRecorder.getInstance().record("regFailAPJ", apjProxyResultBean.getApjHttpResBody().getMsg(), false);
                    return;
                }
                PayRecorder.getInstance().record("regSuccessAPJ", null, false);
                // Only after a successful registration is recorded does the flow move to the login
                // screen and show the success toast.
                switchFragment(FragmentAPJLoginMain.class, getPreviousBundle(), 2);
                ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_register_suc_tip"));
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                if (errorCode == -1) {
                    // Only error code -1 is recorded and shown as a toast; other error codes leave
                    // no record here.
                    PayRecorder.getInstance().record("regFailAPJ", errorMsg, false);
                    ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }
        });
    }

    private void goForgetPwd(String newPwd) {
        // The forgotten-password flow sends the email with the code, since the user has no token.
        String requestParam = JsonUtil.toJson(new ApjSecureParam.Builder()
                .setForgetPwdParam(email, newPwd, preVcode)
                .build());
        AccessTokenRequester.apjForgetPassword(mActivity, requestParam, new ResultCallback<ApjProxyResultBean<Object>>(mActivity) {

            @Override
            protected String getLogTag() {
                return FragmentAPJSubmit.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<Object> apjProxyResultBean) {
                if (!APJHelper.isApjResponseOk(apjProxyResultBean)) {
                    PayRecorder.getInstance().record("resetPasswordFailAPJ", apjProxyResultBean.getApjHttpResBody().getMsg(), null, false);
                    return;
                }
                PayRecorder.getInstance().record("resetPasswordSuccessAPJ", null, false);
                switchFragment(FragmentAPJLoginMain.class, getPreviousBundle(), 2);
                ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_apj_reset_pwd_suc"));
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                if (errorCode == -1) {
                    PayRecorder.getInstance().record("resetPasswordFailAPJ", errorMsg, null, false);
                    ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }
        });
    }

    /**
     * Changing a password needs the APJ access token; without one, this only logs and returns, so
     * the button gives the user no feedback.
     */
    private void goForResetPwd(String newPwd) {
        if (TextUtils.isEmpty(accessToken)) {
            Logger.e("--FragmentAPJRegisterSubmit-- accessToken is empty");
            return;
        }
        // The body holds only the new password and the code, and the user is identified by the
        // token passed as its own argument.
        String requestParam = JsonUtil.toJson(new ApjSecureParam.Builder()
                .setResetPwdParam(newPwd, preVcode)
                .build());
        AccessTokenRequester.apjResetPassword(mActivity, requestParam, accessToken, new ResultCallback<ApjProxyResultBean<Object>>(mActivity) {

            @Override
            protected String getLogTag() {
                return FragmentAPJSubmit.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<Object> apjProxyResultBean) {
                if (!APJHelper.isApjResponseOk(apjProxyResultBean)) {
                    PayRecorder.getInstance().record("resetPasswordFailAPJ", apjProxyResultBean.getApjHttpResBody().getMsg(), false);
                    return;
                }
                PayRecorder.getInstance().record("resetPasswordSuccessAPJ", null, false);
                ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_apj_reset_pwd_suc"));
                // Unlike the other two flows, this one ends the screen instead of switching to
                // FragmentAPJLoginMain.
                finishSelf();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                // Only error code -1 is recorded and shown as a toast; other codes end silently.
                if (errorCode == -1) {
                    PayRecorder.getInstance().record("resetPasswordFailAPJ", errorMsg, false);
                    ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }
        });
    }
}
