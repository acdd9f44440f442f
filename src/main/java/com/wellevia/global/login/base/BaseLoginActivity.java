/*
 * Builds a plain FrameLayout root, lets the subclass read its Intent and build its views, and puts
 * fragments into that root. The Back key goes to the shown fragment when it is a BaseFragment,
 * which lets screen-based Back handling such as BaseLanguageFragment.goBack run.
 */
package com.wellevia.global.login.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.core.GlobalSDKPlatform;

/**
 * Hosts one SDK fragment in a plain root view and hands the Back key to it.
 */
public abstract class BaseLoginActivity extends FragmentActivity {
    protected Class mFragmentClazz;
    protected Bundle mFragmentBundle;
    private FrameLayout mRootView;

    protected abstract void onInitData(Intent intent);

    protected abstract void onInitViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = new FrameLayout(this);
        // The generated id gives replace() and findFragmentById a container to target.
        mRootView.setId(View.generateViewId());
        setContentView(mRootView);
        GlobalSDKPlatform.applyNavigationBar(this);
        // onInitData runs before onInitViews, so views can use what was read from the Intent.
        onInitData(getIntent());
        onInitViews();
    }

    protected void updateRootViewBg(int color) {
        mRootView.setBackgroundColor(color);
    }

    protected void switchFragment(Class clazz, Bundle bundle) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), clazz.getName());
        fragment.setArguments(bundle);
        // The replace is not added to the back stack, so Back is handled only in onBackPressed
        // below.
        getSupportFragmentManager().beginTransaction().replace(mRootView.getId(), fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(mRootView.getId());
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            // When no BaseFragment is shown, the platform's default Back behaviour applies.
            super.onBackPressed();
        }
    }
}
