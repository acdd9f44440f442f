/*
 * Unity host activity that forwards lifecycle, touch, activity-result and new-intent events to
 * `GlobalSDKUIPlatform`. It also lets a handler stored in `InternalCache` take over the back key.
 * `onCreate` caches this activity, which the bridges and `onActivityResult` later read back.
 */
package com.wellevia.global.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayerActivity;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.global.bridge.callback.IGlobalBridgeAPICallback;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.core.GlobalSDKUIPlatform;

public class GlobalUnityActivity extends UnityPlayerActivity {

    /**
     * touch dispatch
     *
     * @param ev event
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //  融合触屏事件
        GlobalSDKUIPlatform.getInstance().dispatchTouchEvent(ev);
        // The SDK sees each touch first; the value returned is still Unity's normal dispatch
        // result.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 接收Activity返回
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the activity held in `InternalCache` rather than `this`; `onCreate` sets the
        // cache to this instance.
        GlobalSDKUIPlatform.getInstance().onActivityResult(InternalCache.getInstance().getActivity(), requestCode, resultCode, data);
        ActivitySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 缓存当前Activity并通知SDK创建
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cached before `super.onCreate` and the SDK's `onCreate`, so `InternalCache` already
        // holds this activity while both run.
        InternalCache.getInstance().setActivity(this);
        super.onCreate(savedInstanceState);
        GlobalSDKUIPlatform.getInstance().onCreate(this, getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalSDKUIPlatform.getInstance().onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a registered handler, the back key gets default handling. With one, the handler
        // alone handles it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                IGlobalBridgeAPICallback.IOnBackPressed onBackPressed = InternalCache.getInstance().getOnBackPressed();
                if(onBackPressed == null) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    onBackPressed.onBackPressed();
                }
                return true;
        }
        // Keys other than back always get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GlobalSDKUIPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalSDKUIPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GlobalSDKUIPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalSDKUIPlatform.getInstance().onResume(this);
    }
}
