/*
 * Shows a phone button and an email button, each only when the session's bind types hold its code
 * (7 for phone, 8 for email). A tap puts that code into the shared bundle with the login flag off
 * and moves to FragmentPhone. Finishing this screen hands the session's current user to the
 * bind-close callback, if one is set.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.base.BasePhoneLoginOrBindFragment;

/**
 * The bind screen (showBindView): a phone or email bind, of the bind types the init config lists,
 * goes through FragmentPhone and FragmentPhoneVerifyCode. Closed without a bind, the game gets
 * the user as it is.
 */
public class FragmentBind extends BaseLanguageFragment {

    @ViewMapping(str_ID = "global_nav_bar_bind", type = "id")
    SdkHeadTitleView mTitleView;

    @ViewMapping(str_ID = "global_btn_bind_phone", type = "id")
    Button mPhoneButton;

    @ViewMapping(str_ID = "global_btn_bind_email", type = "id")
    Button mEmailButton;

    @Override
    protected String getLayoutId() {
        return "global_fragment_bind";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setHeader(mTitleView, "global_lib_bind_title");
        staticResUpdate(mPhoneButton, "global_lib_login_type_7");
        staticResUpdate(mEmailButton, "global_lib_login_type_8");
        // If the bind types hold neither 7 nor 8, both buttons are hidden and only the header
        // remains.
        mPhoneButton.setVisibility(SdkSession.getInstance().getBindTypes().contains(7) ? View.VISIBLE : View.GONE);
        mEmailButton.setVisibility(SdkSession.getInstance().getBindTypes().contains(8) ? View.VISIBLE : View.GONE);
        mPhoneButton.setOnClickListener(v -> bind(7));
        mEmailButton.setOnClickListener(v -> bind(8));
    }

    private void bind(int type) {
        // The bundle carried from the previous screen is reused, so its other keys pass on to
        // FragmentPhone unchanged.
        Bundle bundle = getPreviousBundle();
        bundle.putInt(BasePhoneLoginOrBindFragment.KEY_VERIFY_TYPE, type);
        // KEY_IS_LOGIN false marks the flow as a bind for the phone screens that follow.
        bundle.putBoolean(BasePhoneLoginOrBindFragment.KEY_IS_LOGIN, false);
        switchFragment(FragmentPhone.class, bundle);
    }

    @Override
    protected void finishSelf() {
        super.finishSelf();
        // super.finishSelf runs first, and then the callback gets whatever user info the session
        // holds at that moment. It runs only from this screen's finishSelf.
        IGlobalSdkAPICallback.IBindClose bindClose = SdkSession.getInstance().getBindCloseCallback();
        if (bindClose != null) {
            bindClose.onBindClose(SdkSession.getInstance().getUserInfo());
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
