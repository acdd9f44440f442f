package com.wellevia.global.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.bridge.until.ConvertUtil;
import com.wellevia.global.core.init.game.GameSdkBridge;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.apj.FragmentAPJLoginMain;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;

/**
 * The SDK's login screen (loginBySdkView): a button for each login type the init config lists
 * that the SDK has a way for. Guest, Apple and CR close it and log in as the game-mode calls do;
 * phone, email and APJ lead to their screens. Back is the player's cancel.
 */
public class FragmentLoginMain extends BaseLanguageFragment {
    /** Guest, Apple, CR, phone, email, APJ (the config's codes). */
    private static final int[] TYPES = {22, 11, 25, 7, 8, 24};

    @ViewMapping(str_ID = "global_nav_bar_login_main", type = "id")
    SdkHeadTitleView mTitleView;

    @ViewMapping(str_ID = "global_login_types", type = "id")
    LinearLayout mTypesLayout;

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_main";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setHeader(mTitleView, "global_lib_login_title");
        for (int type : TYPES) {
            if (SdkSession.getInstance().getSupportedTypes().contains(type)) {
                Button button = new Button(mActivity);
                button.setText(ResourceUtil.getString(mActivity, "global_lib_login_type_" + type));
                button.setTag(type);
                button.setOnClickListener(v -> login(type));
                mTypesLayout.addView(button);
            }
        }
    }

    private void login(int type) {
        Activity game = InternalCache.getInstance().getActivity();
        if (type == 22) {
            finishSelf();
            GameSdkBridge.guestLogin(game, false);
        } else if (type == 11 || type == 25) {
            finishSelf();
            GameSdkBridge.thirdLogin(game, ConvertUtil.serverToClient(type), false);
        } else if (type == 24) {
            switchFragment(FragmentAPJLoginMain.class, getPreviousBundle());
        } else {
            Bundle bundle = getPreviousBundle();
            bundle.putInt(BasePhoneLoginOrBindFragment.KEY_VERIFY_TYPE, type);
            bundle.putBoolean(BasePhoneLoginOrBindFragment.KEY_IS_LOGIN, true);
            switchFragment(FragmentPhone.class, bundle);
        }
    }

    @Override
    public void onBackPressed() {
        finishSelf();
        SdkSession.getInstance().getLoginCallback().onLoginCancel();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
