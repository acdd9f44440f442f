package com.wellevia.global.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.login.base.WebViewLoginActivity;

/**
 * Hosts the SDK's login screens: the fragment class and bundle named in its intent, as
 * WebViewLoginActivity hosts the sign-in pages.
 */
public class ActivityLogin extends WebViewLoginActivity {

    public static Intent getIntent(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
        Intent intent = createIntent(context, clazz, bundle).setClass(context, ActivityLogin.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
