package com.wellevia.global.core;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

/**
 * The UI-mode platform. GlobalUnityActivity hands it the activity's lifecycle in both modes.
 */
public class GlobalSDKUIPlatform {
    private static final GlobalSDKUIPlatform sInstance = new GlobalSDKUIPlatform();

    public static GlobalSDKUIPlatform getInstance() {
        return sInstance;
    }

    public void onCreate(Activity activity, Intent intent) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
