/*
 * Keeps a static reference to the activity most recently resumed. register stores the given
 * activity at once, and on its first call only, adds lifecycle callbacks to the application. Those
 * callbacks update the reference on each resume and clear it when that activity is destroyed.
 */
package com.wellevia.global.core.moudle.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities so the SDK knows the one on top.
 */
public class ActivityHelper {
    private static boolean sRegistered;
    private static Activity sTop;

    public static void register(Activity activity) {
        sTop = activity;
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {
                sTop = a;
            }
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {
                // Compared by identity, so destroying an activity that is no longer on top leaves
                // the current one in place.
                if (sTop == a) {
                    sTop = null;
                }
            }
        });
    }
}
