/*
 * Hosts a given fragment class with its arguments inside a login activity. createIntent packs the
 * class and bundle into extras, onInitData reads them back into the base-class fields, and
 * onInitViews shows that fragment over a transparent background, adapting to a display notch when
 * one is present.
 */
package com.wellevia.global.login.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.base.utils.ActivityUtil;
import com.wellevia.global.base.utils.ScreenUtil;

public class WebViewLoginActivity extends BaseLoginActivity {

    public static Intent createIntent(Context context, Class<? extends Fragment> clazz, Bundle args) {
        Intent intent = new Intent(context, WebViewLoginActivity.class);
        // The extra keys here must match those read back in onInitData.
        intent.putExtra("fragmentClazz", clazz);
        intent.putExtra("fragmentBundle", args);
        return intent;
    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        int color = Color.TRANSPARENT;
        updateRootViewBg(color);

        switchFragment(mFragmentClazz, mFragmentBundle);
        if (ScreenUtil.hasNotch(this)) {
            ActivityUtil.adaptNotch(this);
        }
    }
}
