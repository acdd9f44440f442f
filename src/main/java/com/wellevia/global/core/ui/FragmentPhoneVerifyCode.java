/*
 * Shows a verification-code screen for email (verifyType 8) or phone, which then either logs in or
 * binds the account depending on the inherited mIsLogin flag. onInitData reads whether a code was
 * just sent and takes the session-wide VerifyCodeManager. onInitView styles the buttons, wires the
 * clicks and calls countDownInit, which either starts a fresh 60-second cooldown and records the
 * send time, or resumes what is left of an earlier cooldown from the stored timestamp. Requesting
 * a code goes through clickGetSms to LoginApi, and a successful send restarts the cooldown.
 * Submitting a non-empty code goes to vcLogin or vcBind.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ClickFilter;
import com.wellevia.global.base.utils.ConfigHelper;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.SkinUtils;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.VerifyCodeManager;
import com.wellevia.global.core.login.LoginApi;
import com.wellevia.global.core.login.observer.base.UIObserver;
import com.wellevia.global.core.moudle.record.PayRecorder;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;
import com.wellevia.global.core.utils.ButtonUtils;

/**
 * 验证码(电话、邮箱)
 */
public class FragmentPhoneVerifyCode extends BasePhoneLoginOrBindFragment {
    public static final String TAG = "--FragmentPhoneVerifyCode--";

    @ViewMapping(str_ID = "global_nav_bar_verify_code", type = "id")
    SdkHeadTitleView mGlobalNavBarVc;

    @ViewMapping(str_ID = "global_phone_verify_code_layout", type = "id")
    View mRootLayout;

    @ViewMapping(str_ID = "global_edit_verify_code", type = "id")
    EditText mGlobalVerifyCodeExt;

    @ViewMapping(str_ID = "global_btn_vc_login", type = "id")
    Button mGlobalBtnSmsLogin;
    @ViewMapping(str_ID = "global_btn_get_vc", type = "id")
    Button mGlobalBtnGetVc;
    /**
     * The one active cooldown timer. startCountDown cancels any earlier timer before replacing it,
     * and onDestroy cancels it so ticks stop with the fragment.
     */
    private CountDownTimer mCountTimer;

    /**
     * 当前验证码页面时 是否刚请求验证码
     */
    private boolean isSendCode;
    /**
     * Holds the last send timestamps for the whole session, so a cooldown carries over when this
     * page is left and opened again.
     */
    private VerifyCodeManager verifyCodeManager;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_phone_verify_code";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Defaults to true when the previous bundle lacks the key, so arriving without the flag
        // assumes a code was just sent and starts a full cooldown.
        isSendCode = getPreviousBundle().getBoolean("is_send_code", true);
        // 获取全局验证码管理类
        verifyCodeManager = SdkSession.getInstance().getVerifyCodeManager();
        Logger.info(TAG + "jump to verify page: verifyType=" + verifyType + " isSendCode=" + isSendCode);
        Logger.info(TAG + "verifyCodeManager = " + verifyCodeManager);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // verifyType 8: 邮箱, 7: 电话
        mGlobalVerifyCodeExt.setHint(ResourceUtil.getString(mActivity, verifyType == 8 ? "global_lib_email_verify_code_hint":"global_lib_phone_verify_code_hint"));
        setTitleView(mGlobalNavBarVc);
        // Login mode uses skinnable resources, where each call names a skin key and then a
        // fallback resource. Bind mode uses plain resources.
        if (mIsLogin) {
            skinReplace();
            mGlobalBtnSmsLogin.setText(ResourceUtil.getString(mActivity, "global_lib_login"));
            // With no code just sent, the button gets the active "get code" look. Otherwise it
            // gets the counting look, because countDownInit will start the timer.
            if (!isSendCode) {
                mGlobalBtnGetVc.setBackground(SkinUtils.getSkinDrawable(mActivity, "global_lib_login_again_img", "global_lib_btn_white_selector"));
                mGlobalBtnGetVc.setTextColor(SkinUtils.getSkinColor(mActivity, "global_lib_login_again_color", "global_lib_primary_orange_tx"));
                mGlobalBtnGetVc.setText(ResourceUtil.getString(mActivity, "global_lib_phone_get_sms"));
            } else {
                mGlobalBtnGetVc.setBackground(SkinUtils.getSkinDrawable(mActivity, "global_lib_login_count_img", "global_lib_phone_vcode_bg"));
                mGlobalBtnGetVc.setTextColor(SkinUtils.getSkinColor(mActivity, "global_lib_login_count_color", "global_lib_primary_black_text"));
            }
        } else {
            mGlobalBtnSmsLogin.setText(ResourceUtil.getString(mActivity, "global_lib_phone_bind_text"));
            if (!isSendCode) {
                mGlobalBtnGetVc.setText(ResourceUtil.getString(mActivity, "global_lib_phone_get_sms"));
            } else {
                mGlobalBtnGetVc.setBackground(SkinUtils.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "global_lib_phone_vcode_bg")));
                mGlobalBtnGetVc.setTextColor(SkinUtils.getColor(mActivity, ResourceUtil.getColorId(mActivity, "global_lib_primary_black_text")));
            }
        }
        // 获取验证码
        mGlobalBtnGetVc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGetSms();
            }
        });
        // 登录、绑定操作
        mGlobalBtnSmsLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // hint as a toast instead of calling the API.
                String code = mGlobalVerifyCodeExt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(ResourceUtil.getString(mActivity, verifyType == 8 ? "global_lib_email_verify_code_hint":"global_lib_phone_verify_code_hint"));
                    return;
                }
                // The tap is recorded only after the empty check passes.
                recordClickSure();
                if (mIsLogin) {
                    vcLogin(code);
                } else {
                    vcBind(code);
                }
            }
        });
        // Runs after the styling above, so the countdown text and clickable state it sets take
        // precedence.
        countDownInit();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    private void countDownInit() {
        if (isSendCode) {
            // 60 * 1000 = 60000 ms, the same 60-second window that the resume branch below
            // subtracts from.
            startCountDown(60 * 1000);
            // 记录验证码发送的时间（进入页面的时候发送的验证码需要时重置时间）
            if (verifyType == 7) {
                // The stored System.nanoTime value is only compared against later nanoTime
                // readings. The phone number is stored with it so a later resume can check that
                // the cooldown belongs to the same number.
                verifyCodeManager.setSmsSendTimeStamp(System.nanoTime(), phoneNumber);
            } else if (verifyType == 8) {
                verifyCodeManager.setEmailSendTimeStamp(System.nanoTime());
            }
            mGlobalBtnGetVc.setText(ResourceUtil.getString(mActivity, "global_lib_retry_code"));
            // restoreTimeView makes the button clickable again when the timer finishes.
            mGlobalBtnGetVc.setClickable(false);
        } else {
            // 重新进入页面 查看是否正在倒计时中
            long lastTimeRemain = 0;
            if (verifyType == 7) {
                if (phoneNumber.equals(verifyCodeManager.getLastPhoneNumber())) {
                    long nowTime = System.nanoTime();
                    long lastTime = verifyCodeManager.getSmsSendTimeStamp();
                    // Nanoseconds divided by 1,000,000 give milliseconds. For example, a code sent
                    // 45 s ago gives 45,000,000,000 ns, which is 45000 ms, leaving 60000 - 45000 =
                    // 15000 ms.
                    long time = (nowTime - lastTime) / 1000000;
                    lastTimeRemain = 60 * 1000 - time;
                }
            } else if (verifyType == 8) {
                // The email branch has no address check, so any stored email cooldown carries
                // over.
                long nowTime = System.nanoTime();
                long lastTime = verifyCodeManager.getEmailSendTimeStamp();
                long time = (nowTime - lastTime) / 1000000;
                lastTimeRemain = 60 * 1000 - time;
            }
            // Requiring more than 1000 ms skips cooldowns with under a second left, and negative
            // values once over 60 s have passed, leaving the button as styled in onInitView.
            if (lastTimeRemain > 1000) {
                startCountDown(lastTimeRemain);
                mGlobalBtnGetVc.setText(ResourceUtil.getString(mActivity, "global_lib_retry_code"));
                ButtonUtils.setButtonEnabled(mActivity, mGlobalBtnGetVc, false);
            }
        }
    }

    /**
     * 国际化自动匹配样式
     */
    private void skinReplace() {
        // Each getSkinDrawable/getSkinColor call passes a skin key first and a fallback resource
        // name second.
        mRootLayout.setBackground(SkinUtils.getSkinDrawable(mActivity, "global_lib_login_bg_img", "global_lib_fragment_bg_png"));
        mGlobalVerifyCodeExt.setHintTextColor(SkinUtils.getSkinColor(mActivity, "global_lib_login_placeholder_color", "global_lib_primary_gray_text"));
        mGlobalBtnSmsLogin.setTextColor(SkinUtils.getSkinColor(mActivity, "global_lib_login_login_color", "global_lib_primary_white"));
        mGlobalBtnSmsLogin.setBackground(SkinUtils.getSkinDrawable(mActivity, "global_lib_login_login_img", "global_lib_btn_normal_selector"));
        // The back arrow and title belong to the header view and are not mapped fields, so they
        // are looked up by resource name inside the root layout.
        ImageView backView = mRootLayout.findViewById(ResourceUtil.getId(mActivity, "global_head_nav_back"));
        TextView titleView = mRootLayout.findViewById(ResourceUtil.getId(mActivity, "global_head_title"));
        backView.setImageDrawable(SkinUtils.getSkinDrawable(mActivity, "global_lib_login_return_img", "global_lib_icon_arrow_left"));
        titleView.setTextColor(SkinUtils.getSkinColor(mActivity, "global_lib_login_title_color", "global_lib_primary_black_text"));
    }

    /**
     * 开启倒计时
     *
     * @param countDownTime 倒计时时间 毫秒
     */
    private void startCountDown(long countDownTime) {
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
        // Ticks every 1000 ms. onTick shows whole seconds by integer division, for example ms =
        // 14600 gives "14 s".
        mCountTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long ms) {
                // Skips view updates if the fragment is no longer attached to an activity when a
                // tick or the finish arrives.
                if (getActivity() != null) {
                    mGlobalBtnGetVc.setText(((ms / 1000) + " s").toLowerCase());
                }
            }

            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    restoreTimeView();
                }
            }
        };
        mCountTimer.start();
    }

    /**
     * 验证码发送按钮恢复
     */
    private void restoreTimeView() {
        // Gives the button the same active look that onInitView applies when no code was just
        // sent, with the retry label.
        mGlobalBtnGetVc.setText(ResourceUtil.getString(mActivity, "global_lib_retry_code"));
        if (mIsLogin) {
            mGlobalBtnGetVc.setBackground(SkinUtils.getSkinDrawable(mActivity,
                    "global_lib_login_again_img", "global_lib_btn_white_selector"));
            mGlobalBtnGetVc.setTextColor(SkinUtils.getSkinColor(mActivity,
                    "global_lib_login_again_color", "global_lib_primary_orange_tx"));
        } else {
            mGlobalBtnGetVc.setBackground(SkinUtils.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "global_lib_btn_white_selector")));
            mGlobalBtnGetVc.setTextColor(SkinUtils.getColor(mActivity, ResourceUtil.getColorId(mActivity, "global_lib_primary_orange_tx")));
        }
        mGlobalBtnGetVc.setClickable(true);
    }

    private void clickGetSms() {
        // Repeated fast taps under the "clickGetSms" key are dropped, so only one send request
        // goes out.
        if (ClickFilter.isFastClick("clickGetSms")) {
            return;
        }
        if (verifyType == 8) {
            // The email account is passed through ConfigHelper.formatAccount. Any type other than
            // 8 sends an SMS using the phone number and country code.
            LoginApi.sendEmailCode(mActivity, ConfigHelper.formatAccount(emailAccount), new VCodeObserver(mActivity));
        } else {
            LoginApi.sendSmsCode(mActivity, phoneNumber, countryCode, new VCodeObserver(mActivity));
        }
        // Recorded as soon as the request is issued, whatever its result.
        recordSendBtnOnClick();
    }

    private void vcLogin(String verifyCode) {
        if (verifyType == 8) {
            LoginApi.loginByEmail(mActivity, ConfigHelper.formatAccount(emailAccount), verifyCode,
                    new LoginObserver(mActivity));
        } else {
            LoginApi.loginByPhone(mActivity, phoneNumber, countryCode, verifyCode,
                    new LoginObserver(mActivity));
        }
    }

    private void vcBind(String verifyCode) {
        // Binding needs the current user's uid and token. With no user in the session, nothing is
        // sent and no message is shown.
        UserInfo user = SdkSession.getInstance().getUserInfo();
        if (user != null) {
            if (verifyType == 8) {
                LoginApi.bindEmail(mActivity, user.getUid(), user.getToken(), ConfigHelper.formatAccount(emailAccount), verifyCode, new LoginObserver(mActivity));
            } else {
                LoginApi.bindPhone(mActivity, user.getUid(), user.getToken(), phoneNumber, countryCode, verifyCode, new LoginObserver(mActivity));
            }
        }
    }

    /**
     * 获取验证码
     */
    class VCodeObserver extends UIObserver {
        protected VCodeObserver(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(Object result) {
            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_success"));
            // The cooldown and timestamp restart only on a successful send, so a failed send
            // leaves the button usable.
            startCountDown(60 * 1000);
            if (verifyType == 7) {
                verifyCodeManager.setSmsSendTimeStamp(System.nanoTime(), phoneNumber);
            } else if (verifyType == 8) {
                verifyCodeManager.setEmailSendTimeStamp(System.nanoTime());
            }
            ButtonUtils.setButtonEnabled(mActivity, mGlobalBtnGetVc, false);
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            Logger.error("---UIObserver---   verifyType=" + verifyType + " clickGetSms error: code:" + errorCode + "  errorMsg:" + errorMsg);
            // Only error code -1 shows a toast. Other codes are just logged.
            if (errorCode == -1) {
                ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
            }
        }

        @Override
        protected String getLogTag() {
            return FragmentPhoneVerifyCode.this.toString();
        }
    }

    /**
     * 记录邮箱登录、绑定页面发送按钮的点击行为
     */
    private void recordSendBtnOnClick() {
        // Only email flows are recorded. The bind event also needs a session user for its uid.
        if (verifyType == 8) {
            if (mIsLogin) {
                PayRecorder.getInstance().recordEvent("clickSendButtonOnEmailLoginView", null);
            } else {
                UserInfo user = SdkSession.getInstance().getUserInfo();
                if (user != null) {
                    PayRecorder.getInstance().recordEvent("clickSendButtonOnEmailBindingView", user.getUid());
                }
            }
        }
    }
}
