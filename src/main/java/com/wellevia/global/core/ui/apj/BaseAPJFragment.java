package com.wellevia.global.core.ui.apj;

import android.os.Bundle;

import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * A screen of the APJ account flows: register (verifyMode 3), forgotten password (2), new email
 * (4) and password change (6). The bundle carries the mode, the account's email, the email's code
 * and the APJ token.
 */
public abstract class BaseAPJFragment extends BaseLanguageFragment {
    protected int verifyMode;
    protected String email;
    protected String preVcode;
    protected String accessToken;

    @Override
    protected void onInitData() {
        Bundle bundle = getPreviousBundle();
        verifyMode = bundle.getInt("apj_verify_mode");
        email = bundle.getString("apj_email", "");
        preVcode = bundle.getString("apj_vcode");
        accessToken = bundle.getString("apj_token");
    }

    @Override
    public void onBackPressed() {
        goBackAndKeep();
    }

    /** Back to the screen before; a screen with typed values keeps them in the bundle first. */
    protected void goBackAndKeep() {
        goBack();
    }

    /** Puts values kept in the bundle back into the screen's fields. */
    protected void reStoreView() {
    }
}
