/*
 * Acts as the game's main activity on top of GlobalUnityActivity, with every lifecycle, window,
 * key, result and permission callback declared native so that their handling lives in loaded
 * native code. A static initializer first runs NativeLoader.initClasses3(0) and then creates the
 * single OPMSDKInterface held in a static field. Other code reaches the running activity and that
 * interface only through the native getInstance and getSDKInterface accessors.
 */
package com.brimemex.yiquan;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.guard.NativeLoader;
import com.wellevia.global.bridge.GlobalUnityActivity;

public class OPMMainActivity extends GlobalUnityActivity
{
    public static final String TAG = "OPM";
    private static OPMMainActivity Instance = null;
    private static OPMSDKInterface SDKInterface;

    public static native OPMMainActivity getInstance();

    public static native OPMSDKInterface getSDKInterface();

    static 
    {
        // Runs before the interface below is created, so this setup comes before anything can use
        // SDKInterface.
        NativeLoader.initClasses3(0);
        SDKInterface = new OPMSDKInterface();
    }

    @Override
    public native void onAttachedToWindow();

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onDestroy();

    @Override
    protected native void onNewIntent(Intent intent);

    @Override
    public native void onConfigurationChanged(Configuration newConfig);

    @Override
    protected native void onPause();

    @Override
    protected native void onRestart();

    @Override
    protected native void onResume();

    @Override
    protected native void onSaveInstanceState(Bundle outState);

    @Override
    protected native void onRestoreInstanceState(Bundle savedInstanceState);

    @Override
    protected native void onStart();

    @Override
    protected native void onStop();

    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native void onDetachedFromWindow();

    @Override
    public native boolean onKeyDown(int keyCode, KeyEvent event);

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
