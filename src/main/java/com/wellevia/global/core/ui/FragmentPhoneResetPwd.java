/*
 * A fragment for setting or changing the signed-in user's password after they verify a code sent
 * by SMS or by email. onInitData reads the session UserInfo and picks the verify mode, or
 * navigates back if no mode fits. onInitView localises the views and wires the listeners. The
 * get-code button requests a code, starts the 60 s countdown and, in email mode, keeps the email
 * returned in the result. The confirm button later sends that email, or the phone number and
 * country code, with the code and the RSA-encrypted password; on success it marks the password as
 * existing and goes back.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.base.utils.ClickFilter;
import com.wellevia.global.base.utils.ConfigHelper;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.PasswordUtils;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.bean.EmailBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.core.login.observer.base.UIObserver;
import com.wellevia.global.core.moudle.record.PayRecorder;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ButtonUtils;

public class FragmentPhoneResetPwd extends BaseLanguageFragment {
    public static final String TAG = "--FragmentPhoneResetPwd--";
    /**
     * Copied from the session UserInfo in onInitData; phone mode uses both for sending the code
     * and setting the password, and phoneNumber is also the key for the send timestamp.
     */
    String countryCode;

    String phoneNumber;
    UserInfo mUserInfo;

    /**
     * 7 selects SMS verification and 8 selects email verification; it stays 0 when neither
     * applies, and onInitData then calls goBack.
     */
    protected int verifyType;
    /**
     * 验证码间隔
     */
    private static final int VALIDATE_TIME = 60 * 1000;//ms
    /**
     * 控件的时间隔
     */
    private static final long ITERATOR_TIME = 1000;//ms

    /**
     * Sends are 60 s apart with 1 s ticks, so the label counts down from "59 s" (59000 ms / 1000)
     * and onFinish restores the retry text. Both callbacks check getActivity() because the timer
     * can still fire after the fragment is detached; it is cancelled when the screen is destroyed.
     */
    private CountDownTimer mCountTimer = new CountDownTimer(VALIDATE_TIME, ITERATOR_TIME) {
        @Override
        public void onFinish() {
            if (null != getActivity()) {
                restoreTimeView();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null != getActivity()) {
                mGlobalBtnGetVc.setText((millisUntilFinished / 1000 + " s").toLowerCase());
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        mCountTimer.cancel();
    }

    @ViewMapping(str_ID = "global_nav_bar_reset_phone_pwd", type = "id")
    SdkHeadTitleView mGlobalNavBarResetPwd;

    @ViewMapping(str_ID = "global_reset_vc_code", type = "id")
    EditText mGlobalVcExt;

    @ViewMapping(str_ID = "global_reset_pwd", type = "id")
    EditText mGlobalPwdExt;

    @ViewMapping(str_ID = "global_reset_pwd_confirm", type = "id")
    EditText mGlobalPwdConfirmExt;

    @ViewMapping(str_ID = "global_btn_reset_get_sms", type = "id")
    Button mGlobalBtnGetVc;

    @ViewMapping(str_ID = "global_btn_pwd_reset_confirm", type = "id")
    Button mGlobalBtnConfirm;

    /**
     * Left empty, so texts set in onInitView are not refreshed by this fragment when the language
     * changes.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_reset_phone_pwd";
    }


    @Override
    protected void onInitData(){
        // A null UserInfo ends setup with goBack and a return, so the getters below are never
        // called on null.
        mUserInfo = SdkSession.getInstance().getUserInfo();
        if (null == mUserInfo) {
            Logger.e(TAG + "userinfo is null, it's unexpected status");
            goBack(getPreviousBundle());
            return;
        }
        phoneNumber = mUserInfo.getPhoneNumber();
        countryCode = mUserInfo.getCountryCode();


        // Phone mode wins whenever both phone number and country code are non-empty, even if the
        // user type is "8"; email mode needs the type "8" with phone data missing.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(countryCode)) {
            verifyType = 7;
            Logger.i(TAG + "phone mode phoneNumber = " + phoneNumber + " countryCode=" + countryCode);
        } else if (mUserInfo.getType().equals("8")) {
            verifyType = 8;
        } else {
            Logger.e(TAG + " phoneNumber = " + phoneNumber + " countryCode=" + countryCode + " mUserInfo.getType()=" + mUserInfo.getType());
            goBack(getPreviousBundle());
        }
    }

    @Override
    protected void onInitView(){
        super.onInitView();

        staticResUpdate(mGlobalVcExt, "global_lib_phone_verify_code_hint", true);
        // Replaces the hint just set from the phone key with the email hint when verifyType is 8.
        mGlobalVcExt.setHint(ResourceUtil.getString(mActivity,verifyType == 8?"global_lib_email_verify_code_hint":"global_lib_phone_verify_code_hint"));
        staticResUpdate(mGlobalPwdExt, "global_lib_phone_input_pwd_rule_hint", true);
        staticResUpdate(mGlobalPwdConfirmExt, "global_lib_phone_input_pwd_again_hint", true);
        staticResUpdate(mGlobalBtnGetVc, "global_lib_phone_get_sms");
        staticResUpdate(mGlobalBtnConfirm, "global_lib_alert_ok");
        mGlobalPwdExt.setTypeface(Typeface.DEFAULT);
        mGlobalPwdConfirmExt.setTypeface(Typeface.DEFAULT);

        // The title depends on getPasswordExist(): 1 shows the change-password title, and any
        // other value, such as 0, shows the set-password title.
        mGlobalNavBarResetPwd.setTitleText(ResourceUtil.getString(mActivity,mUserInfo.getPasswordExist()==1?"global_lib_change_pwd_title":"global_lib_set_pwd_title"));
        mGlobalNavBarResetPwd.setLeftVisibility(View.VISIBLE);

        initOnClickAction();
    }


    private void initOnClickAction() {
        // Back returns to the previous screen with its bundle; the close action is ignored.
        mGlobalNavBarResetPwd.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack(getPreviousBundle());
            }

            @Override
            public void clickNavClose() {
            }
        });
        mGlobalBtnGetVc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetSms();
            }
        });
        mGlobalBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both passwords are trimmed before checking, so "abc " and "abc" count as a
                // match. The rule check runs before the match check, so an invalid password
                // reports only the rule hint.
                String pwd = mGlobalPwdExt.getText().toString().trim();
                String pwdConfirm = mGlobalPwdConfirmExt.getText().toString().trim();
                if (!PasswordUtils.isValidPassword(pwd)) {
                    ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_input_pwd_rule_hint"));
                    return;
                }
                if (!pwd.equals(pwdConfirm)) {
                    ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_set_pwd_not_match_hint"));
                    return;
                }
                // The code itself is not checked here; the text watcher enables the button only
                // when all three fields hold non-blank text.
                String vcCode = mGlobalVcExt.getText().toString().trim();

                // The password is encrypted with the session's client public key. An empty result
                // stops the submit with only a log entry and no toast.
                String encryptedPwd = ConfigHelper.encryptByRSA(pwd, SdkSession.getInstance().getClientPublicKey());
                if (TextUtils.isEmpty(encryptedPwd)) {
                    Logger.e(TAG + "encryptByRSA error");
                    return;
                }
                // The click is recorded before the request is sent, so failed attempts are
                // recorded too.
                PayRecorder.getInstance().recordClickSetPassword(mUserInfo.getUid());

                UIObserver<Object> observer = new UIObserver<Object>(mActivity) {
                    @Override
                    protected void onSuccess(Object result) {
                        ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_set_pwd_suc"));
                        // Updates the held UserInfo, so the title logic in onInitView, keyed on
                        // passwordExist == 1, would show change mode next time.
                        mUserInfo.setPasswordExist(1);
                        FragmentPhoneResetPwd.this.goBack(getPreviousBundle());
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger.e("---UIObserver---   setPassWord error: code:" + code + "  errorMsg:" + errorMsg);
                        // Only error code -1 shows a toast here; every other code is just logged.
                        if (code == -1) {
                            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                        }
                    }

                    @Override
                    protected String getLogTag() {
                        return FragmentPhoneResetPwd.this.toString();
                    }
                };
                // enCodeEmail is set only after a successful email send returns an EmailBean; if
                // no code was requested on this screen, it is still null when passed.
                if(verifyType == 8){
                    AccessTokenRequester.setPassword(mActivity,enCodeEmail , vcCode, encryptedPwd, observer);
                }else{
                    AccessTokenRequester.setPassword(mActivity,phoneNumber , countryCode, vcCode, encryptedPwd, observer);
                }
            }
        });

        // One watcher is shared by all three fields, so any edit re-evaluates the confirm button.
        ResetTextWatcher watcher = new ResetTextWatcher();
        mGlobalVcExt.addTextChangedListener(watcher);
        mGlobalPwdExt.addTextChangedListener(watcher);
        mGlobalPwdConfirmExt.addTextChangedListener(watcher);
        // The confirm button starts out not clickable until the first text change runs
        // checkConfirmStatus.
        mGlobalBtnConfirm.setClickable(false);
    }


    /**
     * Holds the email from the EmailBean result of the send-code call; it is used only in email
     * mode.
     */
    String enCodeEmail;
    private void clickGetSms() {
        // Repeated taps under the "clickGetSms" key are dropped, so a double tap does not send two
        // requests.
        if (ClickFilter.isRepeatClick("clickGetSms")) {
            return;
        }
        UIObserver observer = new UIObserver(mActivity) {
            @Override
            protected void onSuccess(Object result) {
                ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_success"));
                // The timer starts only after a successful send; the button is disabled here and
                // re-enabled by restoreTimeView when the timer finishes. The timestamp uses
                // System.nanoTime, a monotonic clock, and is keyed on phoneNumber even in email
                // mode.
                mCountTimer.start();
                SdkSession.getInstance().getVerifyCodeManager().setSmsSendTimeStamp(System.nanoTime(), phoneNumber);
                ButtonUtils.setCodeButtonEnabled(mActivity, mGlobalBtnGetVc, false);
                if(verifyType == 8){
                    if(result instanceof EmailBean){
                        enCodeEmail = ((EmailBean)result).getEmail();
                        Logger.i("---UIObserver---   get encodeEmail" + enCodeEmail);
                    }
                }
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.e("---UIObserver---   clickGetSms error: code:" + code + "  errorMsg:" + errorMsg);
                if (code == -1) {
                    ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }

            @Override
            protected String getLogTag() {
                return FragmentPhoneResetPwd.this.toString();
            }
        };
        // Email mode identifies the user by uid and token; phone mode uses the number and country
        // code read in onInitData.
        if(verifyType == 8){
            AccessTokenRequester.sendEmailCode(mActivity, mUserInfo.getUid(),mUserInfo.getToken(),observer);
        }else{
            AccessTokenRequester.sendSmsCode(mActivity, phoneNumber, countryCode, observer);
        }
    }
    /**
     * Called from the timer's onFinish. It resets the label to the retry text and makes the
     * get-code button usable again.
     */
    private void restoreTimeView() {
        mGlobalBtnGetVc.setText(ResourceUtil.getString(mActivity, "global_lib_retry"));
        ButtonUtils.setCodeButtonEnabled(mActivity, mGlobalBtnGetVc, true);
    }

    private void checkConfirmStatus() {
        // Each field is trimmed first, so a code field holding only spaces counts as empty and
        // keeps the button disabled.
        boolean canModify = !TextUtils.isEmpty(mGlobalVcExt.getText().toString().trim())
                && !TextUtils.isEmpty(mGlobalPwdExt.getText().toString().trim())
                && !TextUtils.isEmpty(mGlobalPwdConfirmExt.getText().toString().trim());
        ButtonUtils.setButtonEnabled(mActivity, mGlobalBtnConfirm, canModify);
    }

    /**
     * Only afterTextChanged does work; it rechecks the confirm button after every edit in any
     * watched field.
     */
    class ResetTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkConfirmStatus();
        }
    }


}
