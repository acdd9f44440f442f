/*
 * Shows one fragment, chosen by class name, in a bare FragmentActivity. getIntent records the
 * class name, onCreate builds the fragment from it through the fragment factory on first creation
 * only, and Back goes to that fragment instead of closing the activity.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.core.GlobalSDKPlatform;

/**
 * Hosts one privacy screen, the fragment class named in its intent, and hands it the Back key.
 */
public class ActivityPrivacyPolicy extends FragmentActivity {
    private static final String EXTRA_FRAGMENT = "fragment";

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClass) {
        // Only the class name travels in the extra, so the fragment is created with no arguments.
        Intent intent = new Intent(context, ActivityPrivacyPolicy.class).putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalSDKPlatform.applyNavigationBar(this);
        // After a recreation the fragment manager restores the fragment itself, and adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /** Back goes to the screen's onBackPressed; the GDPR consent screen stays until it is answered. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back does not close this activity by itself, and
        // a fragment that is not a BaseFragment gets no Back at all.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        }
    }
}
