package com.wellevia.global.core;

import android.app.Activity;
import android.os.Build;

import com.google.gson.Gson;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.base.util.PrefsStore;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.cdk.ActivateCodeChecker;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.init.InitAssistPlatform;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.moudle.record.PayRecorder;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.core.store.ConfigCache;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.utils.DeviceInfoUtils;
import com.wellevia.global.core.utils.LocaleUtils;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.share.factory.ShareObj;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The calls both modes share. GlobalSDKGamePlatform (game mode) and GlobalSDKUIPlatform (UI mode)
 * extend it; isUiPlatform tells which mode the SDK was started in.
 */
public class GlobalSDKPlatform {
    protected static boolean isUiPlatform;
    /** Settings the SDK's screens follow. */
    protected static boolean sCheckTheme;
    protected static boolean sNavigationBarVisible = true;

    public void initSdk(Activity activity, IGlobalSdkAPICallback.IInitCallback initCallback,
                        IGlobalSdkAPICallback.ILoginCallback loginCallback, IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {
        SdkSession.getInstance().setLoginCallback(loginCallback);
        SdkSession.getInstance().setLogoutCallback(logoutCallback);
        InitAssistPlatform.initFromNet(activity, initCallback);
    }

    /** The app id the SDK reports in place of the manifest's {@code appId}. */
    public void setUpConfigAppID(Activity activity, String appId) {
        ConfigReader.setValue("appId", appId);
    }

    public void setDebug(boolean debug) {
        Logger.setDebug(debug);
        SdkSession.getInstance().setDebugMode(debug);
    }

    public void setCheckTheme(boolean checkTheme) {
        sCheckTheme = checkTheme;
    }

    public void setNavigationBarVisibility(boolean visible) {
        sNavigationBarVisible = visible;
    }

    public void setLanguage(Activity activity, Locale locale) {
        LocaleUtils.setLocale(locale);
    }

    public String sdkVersion() {
        return "2.78.0";
    }

    /** Whether the server has this build under store review (the saved init config's flag). */
    public boolean examinStatus(Activity activity) {
        GetConfigBean config = ConfigCache.getInstance().loadInitConfig(activity);
        return config != null && config.getKgExamine() == 1;
    }

    /** The back end decides whether the user needs an activation code; the game hears onPassed or onClosed. */
    public void loginByCDKey(Activity activity, String cdKey, IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        UserInfo user = getUserInfo(activity);
        ActivateCodeChecker.create().activate(activity, user == null ? "" : user.getUid(), cdKey,
                Constant.getChannelId(activity), callback);
    }

    /** Ends the session's login (and any third-party sign-in under way); the game hears onLogout. */
    public void logout(Activity activity) {
        SdkSession.getInstance().clearUserInfo();
        LoginManager.getInstance().logout();
        SdkSession.getInstance().getLogoutCallback().onLogout();
    }

    /** The game platform's QR scan, its result to the session's scan callback. */
    public void scanCodeLogin(Activity activity) {
        GlobalSDKGamePlatform.getInstance().scanQRCode(activity, SdkSession.getInstance().getQrScanCallback());
    }

    public UserInfo getUserInfo(Activity activity) {
        return SdkSession.getInstance().getUserInfo();
    }

    public Object getDFUniqueIDs(Activity activity) {
        HashMap<String, String> ids = new LinkedHashMap<>();
        ids.put("udid", DeviceInfoUtils.getUdid(activity));
        ids.put("ndid", DeviceInfoUtils.getNdid(activity));
        ids.put("adid", PrefsStore.getString(activity, "preference_param_advertising_id"));
        return ids;
    }

    public String getDeviceModel(Activity activity) {
        return Build.MODEL;
    }

    public String getDeviceRam(Activity activity) {
        return DeviceInfoUtils.getDeviceRam(activity);
    }

    public String getDeviceSystem(Activity activity) {
        return "Android " + Build.VERSION.RELEASE;
    }

    public List<Locale> getLocalLanguages(Activity activity) {
        return LocaleUtils.getDeviceLocales();
    }

    public int getMediaId(Activity activity) {
        return Constant.getMediaId(activity);
    }

    public int getPayChannelId(Activity activity) {
        return Integer.parseInt(Constant.getChannelId(activity));
    }

    /** Asks the server where the user is; the answer is saved and handed on as JSON. */
    public void getUserLocationInfo(Activity activity, IGlobalSdkAPICallback.IGetUserLocationInfoCallback callback) {
        AccessTokenRequester.requestIpLocation(activity, new VerifyCallback<HashMap<String, String>>(activity) {
            @Override
            protected void onSuccess(HashMap<String, String> location) {
                ConfigCache.getInstance().saveIpLocation(activity, location);
                callback.onSuccess(new Gson().toJson(location));
            }

            @Override
            protected void onError(int code, String message) {
                callback.onFail(code, message);
            }
        });
    }

    /** Whether the app's external files directory (the role's folder in it) can be used. */
    public void getExternalFilesStatus(Activity activity, String roleId, IGlobalSdkAPICallback.IGetExternalFilesCallback callback) {
        File dir = activity.getExternalFilesDir(roleId);
        boolean usable = dir != null && dir.canWrite();
        callback.onResult(usable ? 1 : 0, dir == null ? "" : dir.getAbsolutePath());
    }

    public void gameAddCash(Activity activity, String productId, String cpTradeNum, String roleId, String serverCode,
                            String pushInfo, String couponCode, IGlobalSdkAPICallback.IPayCallback callback) {
        // joined by the payment issue
    }

    public void getProductList(Activity activity, ArrayList<String> productIds, IGlobalSdkAPICallback.IGetProductsCallback callback) {
        // joined by the payment issue
    }

    public void announcementAfterLogin(Activity activity, int gameId, String language, String serverId,
                                       IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callback) {
        // joined by the content issue
    }

    public void announcementBeforeLogin(Activity activity, int channelId, IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callback) {
        // joined by the content issue
    }

    public void getRolesWithServerId(Activity activity, String serverId, IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>> callback) {
        // joined by the content issue
    }

    public void redeemCodeVerifyWithRoleId(Activity activity, String roleId, String roleName, String serverId, String extensionCode,
                                           String cdkeyType, String extInfo,
                                           IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        // joined by the content issue
    }

    public void openAIHelpElva(Activity activity, String serverId, String roleId, String gameId, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        // joined by the content issue
    }

    public void openAIHelpFAQS(Activity activity, String serverId, String roleId, String gameId, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        // joined by the content issue
    }

    public void openCommunityByGameWithType(Activity activity, int type, long gameId, boolean isOpenApp, IGlobalSdkAPICallback.INaverGameCallBack callback) {
        // joined by the content issue
    }

    public void terminateCommunity(Activity activity) {
        // joined by the content issue
    }

    public void openCustomerService(Activity activity, String gameId, String serverId, String roleId, boolean isGame) {
        // joined by the content issue
    }

    public void openUrlByGame(Activity activity, String url, boolean needIntercept) {
        // joined by the content issue
    }

    public void translateBySdk(Activity activity, String content, IGlobalSdkAPICallback.ITranslateCallback callback) {
        // joined by the content issue
    }

    public void shareOtherPlatforms(Activity activity, ShareObj shareObj, IGlobalSdkAPICallback.IShareCallback callback) {
        // joined by the content issue
    }

    public void registerSdkPush(Activity activity, String token, String publishKey) {
        // joined by the content issue
    }

    public void requestPermission(Activity activity, boolean needGo2PermissionSettings, String[] rationPermission,
                                  LinkedHashMap<String, String> forbiddenPermission,
                                  IGlobalSdkAPICallback.IPermissionCallback callback) {
        // joined by the content issue
    }

    /** The game's own event, to DFGA with the user's uid. */
    public void sdkTrackEvent(Activity activity, String eventName, HashMap<String, String> values) {
        PayRecorder.getInstance().recordEventWithUserInfo(eventName, values);
    }

    /** The game's ad event, to AdManager. */
    public void trackEventAD(Activity activity, String eventCode, HashMap<String, Object> values) {
        PayRecorder.getInstance().recordAdEvent(eventCode, values);
    }

    public void trackEventAddExtraDeviceInfo(Activity activity, HashMap<String, String> values) {
        PayRecorder.getInstance().recordEventWithUserInfo("addExtraDeviceInfo", values);
    }

    public void trackEventEnterGameScene(Activity activity, String sceneName, int sceneCode, HashMap<String, String> values) {
        HashMap<String, String> params = values == null ? new HashMap<>() : values;
        params.put("sceneName", sceneName);
        params.put("sceneCode", String.valueOf(sceneCode));
        PayRecorder.getInstance().recordEventWithUserInfo("enterGameScene", params);
    }

    public void trackEventExitGameScene(Activity activity) {
        PayRecorder.getInstance().recordEventWithUserInfo("exitGameScene", null);
    }

    public void trackEventRoleCreate(Activity activity, String roleId, String roleName, String roleLevel, String serverId, String orderId, String extra) {
        trackRole("roleCreate", roleId, roleName, roleLevel, serverId, orderId, extra);
    }

    public void trackEventRoleLogin(Activity activity, String roleId, String roleName, String roleLevel, String serverId, String orderId, String extra) {
        trackRole("roleLogin", roleId, roleName, roleLevel, serverId, orderId, extra);
    }

    public void trackEventRoleLoginError(Activity activity, String roleId, String roleName, String roleLevel, String serverId, String orderId, String extra) {
        trackRole("roleLoginError", roleId, roleName, roleLevel, serverId, orderId, extra);
    }

    public void trackEventRoleLogout(Activity activity, String roleId, String roleName, String serverId, String extra) {
        trackRole("roleLogout", roleId, roleName, null, serverId, null, extra);
    }

    public void trackEventRoleUpdate(Activity activity, String roleId, String roleName, String serverId, String extra) {
        trackRole("roleUpdate", roleId, roleName, null, serverId, null, extra);
    }

    /** A role event to DFGA; a value the call does not have (null) is left out. */
    private void trackRole(String event, String roleId, String roleName, String roleLevel, String serverId, String orderId, String extra) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roleid", roleId);
        params.put("rolename", roleName);
        if (roleLevel != null) {
            params.put("rolelevel", roleLevel);
        }
        params.put("serverid", serverId);
        if (orderId != null) {
            params.put("orderid", orderId);
        }
        params.put("extra", extra);
        PayRecorder.getInstance().recordEventWithUserInfo(event, params);
    }

    /** status is "begin", "success" or "error" (the bridge's conversion). */
    public void trackGameGetServerListEvent(Activity activity, String status, String awsUuid, String extInfo) {
        trackGame("gameGetServerList", status, "awsUuid", awsUuid, extInfo);
    }

    public void trackGameResDecEvent(Activity activity, String status, String extInfo) {
        trackGame("gameResDec", status, null, null, extInfo);
    }

    public void trackGameResReqEvent(Activity activity, String status, String resUuid, String extInfo) {
        trackGame("gameResReq", status, "resUuid", resUuid, extInfo);
    }

    public void trackGameUpdateAssetEvent(Activity activity, String status, String assetUuid, String extInfo) {
        trackGame("gameUpdateAsset", status, "assetUuid", assetUuid, extInfo);
    }

    private void trackGame(String event, String status, String uuidKey, String uuid, String extInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", status);
        if (uuidKey != null) {
            params.put(uuidKey, uuid);
        }
        params.put("extInfo", extInfo);
        PayRecorder.getInstance().recordEventWithUserInfo(event, params);
    }
}
