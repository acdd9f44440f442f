/*
 * Serves the game its SDK screens and device facts through one shared instance. Each screen is
 * ActivityLogin started with a fragment class. The callback that screen answers is stored first in
 * SdkSession or on that class. Login passes the GDPR flag and a privacy-state request before any
 * screen opens, and activity results are routed by request code.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.wellevia.global.core.init.PayManager;
import com.wellevia.global.core.init.game.GameSdkBridge;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.moudle.record.PayRecorder;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.login.observer.PrivacyStateObserver;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentBind;
import com.wellevia.global.core.ui.FragmentLoginMain;
import com.wellevia.global.core.ui.FragmentUserCenter;
import com.wellevia.global.core.utils.DeviceInfoUtils;
import com.wellevia.global.core.utils.LocaleUtils;
import com.wellevia.global.login.LoginManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The UI-mode platform. GlobalUnityActivity hands it the activity's lifecycle in both modes, so
 * getInstance leaves the mode as it is.
 */
public class GlobalSDKUIPlatform extends GlobalSDKPlatform {
    /**
     * Built once when the class loads, and every getInstance call returns this same object.
     */
    private static final GlobalSDKUIPlatform sInstance = new GlobalSDKUIPlatform();
    /**
     * Shared by all callers and merged last in getDeviceInfo, so a game key such as "language"
     * replaces the SDK's own value.
     */
    private static HashMap<String, String> sAdditionalData = new HashMap<>();

    public static GlobalSDKUIPlatform getInstance() {
        return sInstance;
    }

    /**
     * The SDK's login screen, once the user has agreed to the terms (PrivacyStateObserver asks
     * first). While the GDPR consent screen is up the login waits for it (LoginLauncher).
     */
    public void loginBySdkView(Activity activity) {
        // While the consent screen is up, this only marks that a login was asked for; no screen
        // opens and no callback is stored.
        if (SdkSession.getInstance().getDialogManager().isGdprPopUping()) {
            SdkSession.getInstance().getDialogManager().setLoginMethodCall(true);
            return;
        }
        // Stored before the request starts so the observer finds it in place; the login screen
        // opens only when this callback runs.
        SdkSession.getInstance().setLegalTermsCallback(() -> activity.startActivity(
                ActivityLogin.getIntent(activity, FragmentLoginMain.class, new Bundle())));
        AccessTokenRequester.requestPrivacyState(activity, new PrivacyStateObserver(activity));
    }

    public void uiSwitchAccount(Activity activity) {
        // If the GDPR screen is up, loginBySdkView only sets the wait flag, so the switch ends
        // logged out with no login screen yet.
        logout(activity);
        loginBySdkView(activity);
    }

    public void openUserCenterBySdkView(Activity activity, IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        // Kept on the fragment class rather than the intent, so it must be set before the screen
        // starts; each call replaces the last one.
        FragmentUserCenter.setCallback(callback);
        // A bind made in the center reaches no earlier showBindView callback.
        SdkSession.getInstance().setBindCloseCallback(null);
        activity.startActivity(ActivityLogin.getIntent(activity, FragmentUserCenter.class, new Bundle()));
    }

    /** The bind screen for the logged-in user; without one the bind fails at once. */
    public void showBindView(Activity activity, IGlobalSdkAPICallback.IBindClose bindClose, int fromType) {
        Logger.i("showBindView from " + fromType);
        // Stored before the user check, so even the immediate failure leaves this callback in the
        // session.
        SdkSession.getInstance().setBindCloseCallback(bindClose);
        if (SdkSession.getInstance().getUserInfo() == null) {
            bindClose.onBindFail(-1, "no user is logged in");
            return;
        }
        activity.startActivity(ActivityLogin.getIntent(activity, FragmentBind.class, new Bundle()));
    }

    /** The deep link's query parameters as JSON. */
    public String getData(String deeplinkUrl, boolean isOpenApp) {
        HashMap<String, String> data = new LinkedHashMap<>();
        Uri uri = Uri.parse(deeplinkUrl == null ? "" : deeplinkUrl);
        // Opaque URIs such as mailto:x?a=1 are skipped, which gives {}.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                data.put(name, uri.getQueryParameter(name));
            }
        }
        return new Gson().toJson(data);
    }

    public Object getDeviceInfo(Activity activity) {
        // The six built-in keys come first, then the extra data; putAll overwrites a matching key
        // but leaves it in its first position.
        HashMap<String, Object> info = new LinkedHashMap<>();
        info.put("deviceModel", getDeviceModel(activity));
        info.put("deviceSystem", getDeviceSystem(activity));
        info.put("deviceRam", getDeviceRam(activity));
        info.put("osType", getOsType());
        info.put("language", LocaleUtils.getLanguageCode(LocaleUtils.getLocale(activity)));
        info.put("appVersion", DeviceInfoUtils.getAppVersion(activity));
        info.putAll(sAdditionalData);
        return info;
    }

    public int getOsType() {
        return DeviceInfoUtils.getOsType();
    }

    public void getPlatForm(Activity activity, IGlobalSdkAPICallback.ICommonCallBack<String> callback) {
        callback.onSuccess(Constant.getPlatform(activity));
    }

    public void killProcess() {
        Process.killProcess(Process.myPid());
    }

    /** Extra facts the game gives, reported with the device info. */
    public void setAdditionalData(HashMap<String, String> data) {
        // The reference is kept, not copied, so later changes to the passed map show up in
        // getDeviceInfo.
        sAdditionalData = data;
    }

    public void onCreate(Activity activity, Intent intent) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
        PayRecorder.getInstance().recordRestart();
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Scan results are matched first. Any other result goes to onShareResult, and only if that
        // returns false does it reach the login manager and then the pay manager.
        if (requestCode == GameSdkBridge.REQUEST_SCAN) {
            GameSdkBridge.onScanResult(activity, resultCode, data);
        } else if (!onShareResult(requestCode, resultCode)) {
            LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
            PayManager.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
