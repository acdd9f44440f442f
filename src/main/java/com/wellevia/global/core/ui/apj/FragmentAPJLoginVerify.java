/*
 * Asks the user to re-enter their APJ password for the account email passed in the arguments,
 * sends a login request, and on success passes the returned access token on to
 * FragmentAPJVerifyCode. onInitData must run before onInitView, because the view formats userEmail
 * into the header line. The eye icon and a shared runnable show the password, then mask it again 3
 * seconds later; onDestroy cancels that runnable. The system back key and the nav-bar back arrow
 * both go through goBackAndCallCancel.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.ClickFilter;
import com.wellevia.global.base.utils.SkinUtils;
import com.wellevia.global.bridge.JsonUtil;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.base.net.callback.ResultCallback;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentAPJLoginVerify extends BaseLanguageFragment {
    private static final String TAG = "--FragmentAPJLoginVerify--";
    @ViewMapping(str_ID = "global_nav_bar_apj_login_verify", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;
    @ViewMapping(str_ID = "global_txt_apj_lv_email", type = "id")
    TextView mGlobalEmail;
    @ViewMapping(str_ID = "global_edit_apj_pwd", type = "id")
    EditText mGlobalApjPwdExt;
    @ViewMapping(str_ID = "global_apj_btn_login_next", type = "id")
    Button mGlobalBtnNext;
    @ViewMapping(str_ID = "global_apj_pwd_imv", type = "id")
    ImageView mPwdMask;
    /**
     * True while the password field is masked; setPwdStatus is the only place that changes it, and
     * it keeps it in step with the transformation method and the icon.
     */
    private boolean pwdMaskStatus = true;
    /**
     * Created on the first reveal and reused after that, so removeCallbacks in the click handler
     * and in onDestroy always target the same instance that was posted.
     */
    Runnable mPwdMaskRunnable;
    /**
     * Login email sent in the request body, while userEmail is only shown on screen.
     */
    private String email;
    private int verifyMode;
    private String userEmail;
    private String accessToken;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_apj_verify";
    }

    @Override
    public void onBackPressed() {
        goBackAndCallCancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending auto-hide so setPwdStatus cannot run on this fragment's views after it
        // is destroyed.
        if (null != mPwdMaskRunnable) {
            mPwdMask.removeCallbacks(mPwdMaskRunnable);
        }
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        // Without arguments the fields stay null, and only an error is logged; the screen still
        // opens and a login attempt would carry a null email.
        if (null != bundle) {
            verifyMode = bundle.getInt("apj_verify_mode");
            userEmail = bundle.getString("apj_user_email");
            email = bundle.getString("apj_email");
        } else {
            Logger.e("--FragmentAPJLoginVerify-- bundle is empty invalid status");
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_login_verify_title"));
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        String formatStrText = ResourceUtil.getString(mActivity, "global_lib_apj_logining_email");
        // userEmail fills the placeholder in the localized template; a null userEmail is formatted
        // as the text "null".
        String emailStr = String.format(formatStrText, userEmail);
        mGlobalEmail.setText(emailStr);
        staticResUpdate(mGlobalBtnNext, "global_lib_next");
        initOnClickAction();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    private void initOnClickAction() {
        mGlobalBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goLogin();
            }
        });
        mPwdMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while masked reveals the password and schedules the re-mask; a tap while
                // revealed cancels that schedule and masks at once.
                if (pwdMaskStatus) {
                    setPwdStatus(true);
                    if (null == mPwdMaskRunnable) {
                        mPwdMaskRunnable = new Runnable() {
                            @Override
                            public void run() {
                                setPwdStatus(false);
                            }
                        };
                    }
                    // hide the password again after 3 seconds
                    mPwdMask.postDelayed(mPwdMaskRunnable, 3000);
                } else {
                    // Without this, a timer posted by an earlier reveal could cut a later reveal
                    // short: reveal at 0s, mask at 1s, reveal at 2s, and the first post would
                    // still fire at 3s, after one second instead of three.
                    mPwdMask.removeCallbacks(mPwdMaskRunnable);
                    setPwdStatus(false);
                }
            }
        });
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBackAndCallCancel();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    private void setPwdStatus(boolean open) {
        // The caret position is saved before the transformation changes and restored afterwards,
        // so toggling visibility does not move the cursor.
        int index = mGlobalApjPwdExt.getSelectionStart();
        if (open) {
            pwdMaskStatus = false;
            mGlobalApjPwdExt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            Drawable drawableVisible = SkinUtils.getDrawable(mActivity, "global_lib_login_password_open_img", "global_lib_pwd_visible");
            mPwdMask.setImageDrawable(drawableVisible);
        } else {
            pwdMaskStatus = true;
            mGlobalApjPwdExt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            Drawable drawableInvisible = SkinUtils.getDrawable(mActivity, "global_lib_login_password_close_img", "global_lib_pwd_invisible");
            mPwdMask.setImageDrawable(drawableInvisible);
        }
        mGlobalApjPwdExt.setSelection(index);
    }

    private void goLogin() {
        // Repeated taps inside ClickFilter's window are dropped, so one tap sends one login request.
        if (ClickFilter.isFastClick("goLogin")) {
            return;
        }
        // Input is trimmed, so a whitespace-only password counts as empty and shows the hint
        // without sending any request.
        String pwd = mGlobalApjPwdExt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_apj_pwd_error_hint"));
            return;
        }
        // Only the APJHelper-encoded form of the password goes into the JSON request, paired with
        // the email from the arguments.
        String pwdSubmit = APJHelper.enCodeApjPwd(pwd);
        String requestParam = JsonUtil.toJson(new ApjRequestParam.Builder().setLoginParam(email, pwdSubmit).build());
        AccessTokenRequester.apjLogin(mActivity, requestParam, new ResultCallback<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
            @Override
            protected String getLogTag() {
                return FragmentAPJLoginVerify.this.toString();
            }

            @Override
            protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> apjProxyResultBean) {
                // On a rejected APJ response the callback stops here, so there is no navigation
                // and accessToken keeps its old value.
                if (!APJHelper.isApjResponseOk(apjProxyResultBean)) {
                    return;
                }
                accessToken = apjProxyResultBean.getApjHttpResBody().getData().getAccessToken();
                // Extends getPreviousBundle() instead of building a new bundle, so whatever it
                // already holds travels to FragmentAPJVerifyCode together with the token and the
                // apj_keep_data flag.
                Bundle retBundle = getPreviousBundle();
                retBundle.putString("apj_token", accessToken);
                retBundle.putBoolean("apj_keep_data", true);
                switchFragment(FragmentAPJVerifyCode.class, retBundle);
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                // Only error code -1 shows a toast; any other code ends the attempt with no
                // message on this screen.
                if (errorCode == -1) {
                    ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }
        });
    }

    private void goBackAndCallCancel() {
        goBack();
    }
}
