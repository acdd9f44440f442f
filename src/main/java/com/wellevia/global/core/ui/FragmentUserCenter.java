/*
 * Reads the session's user in onInitData and, in onInitView, shows the name and uid and sets up
 * three buttons that open FragmentPhoneResetPwd, FragmentAPJSettings and FragmentBind with the
 * shared bundle. The game's callback sits in a static field set by setCallback. A lifecycle
 * observer on the host activity calls it and clears it when that activity is destroyed while
 * finishing, so the call also comes when a deeper screen ends the activity.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.apj.FragmentAPJSettings;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * The user center (openUserCenterBySdkView): the logged-in user, and the actions the account
 * has: set or change the password (phone and email accounts), APJ settings (an APJ account),
 * bind. The game's callback hears when its activity ends.
 */
public class FragmentUserCenter extends BaseLanguageFragment {
    /**
     * Static, so the callback outlives this fragment and the screens opened from it. It is set to
     * null once delivered.
     */
    static IGlobalSdkAPICallback.IOpenUserCenterCallback sCallback;

    @ViewMapping(str_ID = "global_nav_bar_user_center", type = "id")
    SdkHeadTitleView mTitleView;

    @ViewMapping(str_ID = "global_txt_user_center_name", type = "id")
    TextView mNameText;

    @ViewMapping(str_ID = "global_btn_center_password", type = "id")
    Button mPasswordButton;

    @ViewMapping(str_ID = "global_btn_center_apj", type = "id")
    Button mApjButton;

    @ViewMapping(str_ID = "global_btn_center_bind", type = "id")
    Button mBindButton;

    private UserInfo mUserInfo;

    public static void setCallback(IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        sCallback = callback;
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_user_center";
    }

    @Override
    protected void onInitData() {
        mUserInfo = SdkSession.getInstance().getUserInfo();
        if (mUserInfo == null) {
            goBack();
        }
        // However the center's activity ends (here or on a deeper screen), the game hears onClose once.
        requireActivity().getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            // isFinishing tells a real close apart from a destroy for recreation, such as a
            // rotation, in which case the callback waits.
            if (event == Lifecycle.Event.ON_DESTROY && mActivity.isFinishing() && sCallback != null) {
                // The field is cleared before the call, so the callback runs at most once for each
                // setCallback.
                IGlobalSdkAPICallback.IOpenUserCenterCallback callback = sCallback;
                sCallback = null;
                callback.onClose();
            }
        });
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setHeader(mTitleView, "global_lib_user_center_title");
        mNameText.setText(String.format(ResourceUtil.getString(mActivity, "global_lib_user_center_name"),
                mUserInfo.getName(), mUserInfo.getUid()));
        // A phone account needs both a phone number and a country code; either one empty means no
        // phone.
        boolean hasPhone = !TextUtils.isEmpty(mUserInfo.getPhoneNumber()) && !TextUtils.isEmpty(mUserInfo.getCountryCode());
        // The type is compared as a string, so an account of type "8" also gets the password
        // button without a phone.
        mPasswordButton.setVisibility(hasPhone || "8".equals(mUserInfo.getType()) ? View.VISIBLE : View.GONE);
        // passwordExist 1 gives the change label, and any other value gives the set label.
        staticResUpdate(mPasswordButton, mUserInfo.getPasswordExist() == 1 ? "global_lib_change_pwd_title" : "global_lib_set_pwd_title");
        // Only accounts of type "24" see the APJ settings button, while the bind button is always
        // shown.
        mApjButton.setVisibility("24".equals(mUserInfo.getType()) ? View.VISIBLE : View.GONE);
        staticResUpdate(mApjButton, "global_lib_center_apj_setting_txt");
        staticResUpdate(mBindButton, "global_lib_bind_title");
        mPasswordButton.setOnClickListener(v -> switchFragment(FragmentPhoneResetPwd.class, getPreviousBundle()));
        mApjButton.setOnClickListener(v -> switchFragment(FragmentAPJSettings.class, getPreviousBundle()));
        mBindButton.setOnClickListener(v -> switchFragment(FragmentBind.class, getPreviousBundle()));
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
