/*
 * Shows the email of the signed-in user's APJ-linked account and offers two changes, email (mode
 * 4) and password (mode 6). onInitData looks for the linked account in the session's user info and
 * leaves the screen when no usable email is found. Each button first asks the server for a stored
 * APJ token. If a token comes back, the button opens FragmentAPJVerifyCode directly; if not, it
 * opens FragmentAPJLoginVerify so the user can get one by password. Both targets receive the
 * emails and the mode through the previous bundle.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.util.DecodeUtil;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.utils.ToastUtils;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.base.net.callback.ResultCallback;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.List;

public class FragmentAPJSettings extends BaseLanguageFragment {
    private static final String TAG = "--FragmentAPJSettings--";
    @ViewMapping(str_ID = "global_nav_bar_apj_settings_main", type = "id")
    SdkHeadTitleView mGlobalNavBarMainApj;
    @ViewMapping(str_ID = "global_txt_apj_login_email", type = "id")
    TextView mGlobalEmail;
    @ViewMapping(str_ID = "global_apj_btn_reset_pwd", type = "id")
    Button mGlobalBtnResetPwd;
    @ViewMapping(str_ID = "global_apj_btn_reset_email", type = "id")
    Button mGlobalBtnResetEmail;


    /**
     * userEmail is the account username, used only in the displayed text; email is the decoded
     * third-party email that the next screens use for their requests.
     */
    String userEmail;
    String email;
    @Override
    protected String getLayoutId() {
        return "global_fragment_apj_settings";
    }

    @Override
    protected void onInitData() {

        if (SdkSession.getInstance().getUserInfo() != null) {
            List<UserInfo.ThirdUser> thirdUsers = SdkSession.getInstance().getUserInfo().getThirdUsers();
            for (UserInfo.ThirdUser thirdUser : thirdUsers) {
                // A thirdType that is not a decimal integer throws NumberFormatException here and
                // aborts the scan.
                int type = Integer.parseInt(thirdUser.getThirdType());
                // third-party account type of the APJ login
                if (type == 24) {
                    userEmail = thirdUser.getUsername();
                    email  = DecodeUtil.decode(thirdUser.getThirdEmail());
                    Logger.d("--FragmentAPJSettings-- userEmail = " + userEmail + " email="+email);
                    // Only the first account with type 24 is used; any later ones are ignored.
                    break;
                }
            }
            // Covers both no matching account and a match whose decoded email is empty; in either
            // case the screen goes back.
            if (TextUtils.isEmpty(email)) {
                Logger.e("--FragmentAPJSettings-- login email is empty");
                goBack();
            }
        } else {
            Logger.e("--FragmentAPJSettings-- user info is empty");
            goBack();
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        String formatStrText = ResourceUtil.getString(mActivity, "global_lib_apj_settings_email");
        String emailStr = String.format(formatStrText, userEmail);
        mGlobalEmail.setText(emailStr);
        mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_center_apj_setting_txt"));
        mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
        initOnClickAction();
    }

    private void initOnClickAction() {
        mGlobalBtnResetEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 4 goes with the reset-email button and mode 6 with reset-password;
                // FragmentAPJSubmit treats 6 as a password change.
                requestApjToken(4);
            }
        });
        mGlobalBtnResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestApjToken(6);
            }
        });
        mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {
            }
        });
    }

    /**
     * Used when the server returned a token, so the token is added and the password step is
     * skipped.
     */
    private void goVerify(int mode, String accessToken) {
        Bundle  retBundle = getPreviousBundle();
        retBundle.putString("apj_user_email", userEmail);
        retBundle.putString("apj_email", email);
        retBundle.putString("apj_token", accessToken);
        retBundle.putInt("apj_verify_mode", mode);
        switchFragment(FragmentAPJVerifyCode.class, retBundle);
    }

    /**
     * Adds no token; FragmentAPJLoginVerify gets one by logging in and then continues to
     * FragmentAPJVerifyCode itself.
     */
    private void goLoginVerify(int mode) {
        Bundle  retBundle = getPreviousBundle();
        retBundle.putString("apj_user_email", userEmail);
        retBundle.putInt("apj_verify_mode", mode);
        retBundle.putString("apj_email", email);
        switchFragment(FragmentAPJLoginVerify.class, retBundle);
    }

    private void requestApjToken(final int changeOption) {
        // Reads the session user info again at click time, and its token and uid identify the user
        // in the token request.
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        AccessTokenRequester.requestApjToken(mActivity, userInfo.getToken(), userInfo.getUid(), new ResultCallback<ApjTokenResultBean>(mActivity) {

            @Override
            protected String getLogTag() {
                return FragmentAPJSettings.this.toString();
            }

            @Override
            protected void onSuccess(ApjTokenResultBean dataBean) {
                // without a stored APJ token the user has to log in again first
                if (null == dataBean || TextUtils.isEmpty(dataBean.getApjAccessToken())) {
                    goLoginVerify(changeOption);
                } else {
                    // The token is stored encoded and is decoded here before it is handed on.
                    goVerify(changeOption, DecodeUtil.decode(dataBean.getApjAccessToken()));
                }
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                // Only error code -1 is shown to the user; other failures leave the screen
                // unchanged.
                if (errorCode == -1) {
                    ToastUtils.show(ResourceUtil.getString(mActivity, "global_lib_phone_sms_send_error"));
                }
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
