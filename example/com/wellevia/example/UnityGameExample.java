package com.wellevia.example;

import android.view.KeyEvent;

import com.wellevia.backend.BackendServer;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.bridge.GlobalSDKUnityBridge;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeGame;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeUI;
import com.wellevia.global.bridge.GlobalUnityActivity;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.core.IGlobalSdkAPICallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays the game's C# part under Robolectric: starts the launcher activity and calls the SDK as
 * Unity would, printing what comes back. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void play() {
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        System.out.println("application context held: " + AppContextHolder.getContext());
        System.out.println("activity in InternalCache: " + (InternalCache.getInstance().getActivity() == activity));

        InternalCache.getInstance().setOnBackPressed(() -> System.out.println("back key reached the game's handler"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Issue 3: callbacks, init against the stand-in server (and offline), the info calls. */
    @Test
    public void initAndInfo() throws Exception {
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        game.mActivity = activity;
        InternalCache.getInstance().setLoginCallback(null);
        InternalCache.getInstance().setLogoutCallback(null);
        try {
            game.initSdk(() -> System.out.println("finish()"));
        } catch (IllegalStateException e) {
            System.out.println("initSdk before the callbacks: " + e);
        }
        game.registerLoginCallback((code, msg, lastLoginId) -> System.out.println("onLoginFail " + code + " " + msg));
        game.registerLogoutCallback(new IGlobalSdkAPICallback.ILogoutCallback() { });
        game.registerOnBackPressed(() -> System.out.println("onBackPressed"));
        BackendServer.start();
        AtomicInteger finished = new AtomicInteger();
        game.initSdk(() -> System.out.println("finish() #" + finished.incrementAndGet() + " with the server"));
        waitFor(() -> finished.get() == 1);
        BackendServer.stop();
        game.initSdk(() -> System.out.println("finish() #" + finished.incrementAndGet() + " with the server stopped (cached config)"));
        waitFor(() -> finished.get() == 2);

        GlobalSDKUnityBridge ui = GlobalSDKUnityBridgeUI.getInstance();
        ui.mActivity = activity;
        System.out.println("getDeviceInfo: " + ui.getDeviceInfo());
        System.out.println("getDeviceModel: " + ui.getDeviceModel() + ", getDeviceRam: " + ui.getDeviceRam()
                + ", getDeviceSystem: " + ui.getDeviceSystem());
        System.out.println("getLocalLanguages: " + ui.getLocalLanguages() + ", getMediaId: " + ui.getMediaId()
                + ", getPayChannelId: " + ui.getPayChannelId() + ", getOsType: " + ui.getOsType());
        System.out.println("sdkVersion: " + ui.sdkVersion() + ", getDFUniqueIDs: " + ui.getDFUniqueIDs());
        System.out.println("getDeeplinkData: " + ui.getDeeplinkData("game://open?gift=42", true)
                + ", examinStatus: " + ui.examinStatus());
        ui.getPlatform(new IGlobalSdkAPICallback.ICommonCallBack<String>() {
            @Override public void onSuccess(String s) { System.out.println("getPlatform: " + s); }
            @Override public void onFail(int code, String msg) { System.out.println("getPlatform failed " + code); }
        });
        ui.getExternalFilesStatus("role1", (status, path) -> System.out.println("getExternalFilesStatus: " + status + " " + path));
        BackendServer.start();
        AtomicInteger located = new AtomicInteger();
        ui.getUserLocationInfo(new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
            @Override public void onSuccess(String json) { System.out.println("getUserLocationInfo: " + json); located.set(1); }
            @Override public void onFail(int code, String msg) { System.out.println("getUserLocationInfo failed " + msg); located.set(1); }
        });
        waitFor(() -> located.get() == 1);
        BackendServer.stop();
        ui.killProcess();
        System.out.println("killProcess: done (Robolectric records it)");
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
