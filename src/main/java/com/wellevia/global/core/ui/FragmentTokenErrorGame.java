package com.wellevia.global.core.ui;

import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.core.store.SdkSession;

/**
 * Game mode: the saved login of the type in "login_type" is no longer valid (code 20001). The
 * screen says so; closing it hands the game onLoginFail(20001) so it can offer its login again.
 */
public class FragmentTokenErrorGame extends BaseFragment {
    public static final int CODE_TOKEN_ERROR = 20001;

    @ViewMapping(str_ID = "global_token_error_hint", type = "id")
    TextView hintText;

    @ViewMapping(str_ID = "global_token_error_ok", type = "id")
    Button okButton;

    private int loginType;

    @Override
    protected String getLayoutId() {
        return "global_fragment_token_error";
    }

    @Override
    protected void onInitData() {
        loginType = getArguments() == null ? 0 : getArguments().getInt("login_type");
    }

    @Override
    protected void onInitView() {
        hintText.setText(ResourceUtil.getString(mActivity, "global_lib_token_error_hint"));
        okButton.setText(ResourceUtil.getString(mActivity, "global_lib_alert_ok"));
        okButton.setOnClickListener(v -> finishSelf());
    }

    @Override
    protected void finishSelf() {
        super.finishSelf();
        SdkSession session = SdkSession.getInstance();
        session.getLoginCallback().onLoginFail(CODE_TOKEN_ERROR,
                hintText.getText() + " (login type " + loginType + ")", session.getLastLoginId());
    }
}
