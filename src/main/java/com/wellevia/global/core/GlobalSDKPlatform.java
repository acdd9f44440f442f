package com.wellevia.global.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.base.util.PrefsStore;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.bean.AIHelpConfigBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.cdk.ActivateCodeChecker;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.init.InitAssistPlatform;
import com.wellevia.global.core.login.observer.RegisterGlobalPushObserver;
import com.wellevia.global.core.init.PayManager;
import com.wellevia.global.core.login.observer.base.VerifyCallback;
import com.wellevia.global.core.moudle.permission.PermissionHelper;
import com.wellevia.global.core.moudle.record.PayRecorder;
import com.wellevia.global.core.net.AccessTokenRequester;
import com.wellevia.global.core.store.ConfigCache;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.utils.DeviceInfoUtils;
import com.wellevia.global.core.utils.FileJsonStore;
import com.wellevia.global.core.utils.LocaleUtils;
import com.wellevia.global.login.LoginManager;
import com.wellevia.global.login.base.FragmentWebViewLogin;
import com.wellevia.global.login.base.WebViewLoginActivity;
import com.wellevia.global.share.factory.ShareObj;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The calls both modes share. GlobalSDKGamePlatform (game mode) and GlobalSDKUIPlatform (UI mode)
 * extend it; GlobalSDKGamePlatform.getInstance clears isUiPlatform (nothing here reads it).
 */
public class GlobalSDKPlatform {
    protected static boolean isUiPlatform;
    private static boolean sNavigationBarVisible = true;
    /** A page that goes to this address closes the SDK's web view. */
    static final String CLOSE_URL = "globalsdk://close";
    public static final int REQUEST_WEB = 0x7e1;
    private static final int REQUEST_COMMUNITY = 0x7e2;
    private static final int REQUEST_SHARE = 0x7e3;
    private static IGlobalSdkAPICallback.INaverGameCallBack sCommunityCallback;
    private static IGlobalSdkAPICallback.IShareCallback sShareCallback;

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

    /** No screen of this build follows the theme check. */
    public void setCheckTheme(boolean checkTheme) {
    }

    /** The SDK's screens show or hide the system navigation bar (applyNavigationBar). */
    public void setNavigationBarVisibility(boolean visible) {
        sNavigationBarVisible = visible;
    }

    /** Hides the system navigation bar on an SDK screen when the game asked for it. */
    public static void applyNavigationBar(Activity activity) {
        if (!sNavigationBarVisible) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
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

    /** The game platform's QR scan; GameSdkBridge.onScanResult confirms the scanned login, its outcome a toast. */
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
        PayManager.gameAddCash(activity, productId, cpTradeNum, roleId, serverCode, pushInfo, couponCode, callback);
    }

    public void getProductList(Activity activity, ArrayList<String> productIds, IGlobalSdkAPICallback.IGetProductsCallback callback) {
        PayManager.getProductList(activity, productIds, callback);
    }

    public void announcementAfterLogin(Activity activity, int gameId, String language, String serverId,
                                       IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callback) {
        PayRecorder.getInstance().recordAnnouncement(2);
        AccessTokenRequester.announcementAfterLogin(activity, gameId, language, serverId, new AnnounceCallback(activity, 2, callback));
    }

    public void announcementBeforeLogin(Activity activity, int channelId, IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callback) {
        PayRecorder.getInstance().recordAnnouncement(1);
        AccessTokenRequester.announcementBeforeLogin(activity, channelId, new AnnounceCallback(activity, 1, callback));
    }

    /**
     * The server's announcements (label 1: before login, 2: after) are saved; when the server
     * fails, the saved ones of that label are handed on, and without them the server's error.
     */
    private static class AnnounceCallback extends VerifyCallback<AnnounceList> {
        private final int mLabel;
        private final IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> mCallback;

        AnnounceCallback(Activity activity, int label, IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callback) {
            super(activity);
            mLabel = label;
            mCallback = callback;
        }

        @Override
        protected void onSuccess(AnnounceList announceList) {
            ConfigCache.getInstance().saveAnnounce(mContext, mLabel, announceList);
            mCallback.onSuccess(announceList);
        }

        @Override
        protected void onError(int code, String message) {
            ConfigCache.getInstance().loadAnnounce(mContext, mLabel, new FileJsonStore.LoadCallback<AnnounceList>() {
                @Override
                public void onSuccess(AnnounceList cached) {
                    mCallback.onSuccess(cached);
                }

                @Override
                public void onFail(Throwable throwable) {
                    mCallback.onFail(code, message);
                }
            });
        }
    }

    public void getRolesWithServerId(Activity activity, String serverId, IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>> callback) {
        AccessTokenRequester.getRoles(activity, serverId, new CommonCallback<>(activity, callback));
    }

    public void redeemCodeVerifyWithRoleId(Activity activity, String roleId, String roleName, String serverId, String extensionCode,
                                           String cdkeyType, String extInfo,
                                           IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        AccessTokenRequester.redeemCode(activity, roleId, roleName, serverId, extensionCode, cdkeyType, extInfo,
                new CommonCallback<>(activity, callback));
    }

    /** Hands the back end's answer or error to the game's callback. */
    public static class CommonCallback<T> extends VerifyCallback<T> {
        private final IGlobalSdkAPICallback.ICommonCallBack<T> mCallback;

        public CommonCallback(Activity activity, IGlobalSdkAPICallback.ICommonCallBack<T> callback) {
            super(activity);
            mCallback = callback;
        }

        @Override
        protected void onSuccess(T result) {
            mCallback.onSuccess(result);
        }

        @Override
        protected void onError(int code, String message) {
            mCallback.onFail(code, message);
        }
    }

    /** The help chat page the config names, for the player's server, role and game. */
    public void openAIHelpElva(Activity activity, String serverId, String roleId, String gameId, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        PayRecorder.getInstance().recordOpenAiHelpElva();
        AIHelpConfigBean config = SdkSession.getInstance().getAiHelpConfig();
        openHelp(activity, config == null ? null : config.getElvaUrl(), serverId, roleId, gameId, callback);
    }

    /** The FAQ page the config names. */
    public void openAIHelpFAQS(Activity activity, String serverId, String roleId, String gameId, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        PayRecorder.getInstance().recordOpenAiHelpFaqs();
        AIHelpConfigBean config = SdkSession.getInstance().getAiHelpConfig();
        openHelp(activity, config == null ? null : config.getFaqsUrl(), serverId, roleId, gameId, callback);
    }

    private void openHelp(Activity activity, String url, String serverId, String roleId, String gameId,
                          IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFail(-1, "the config names no help page");
            return;
        }
        openWebPage(activity, playerUrl(activity, url, gameId, serverId, roleId), REQUEST_WEB);
        callback.onOpen();
    }

    /**
     * The community page the config names, for the game and the type of board; isOpenApp hands it
     * to the system (the community's app, when one is installed), otherwise the SDK's web view
     * shows it until terminateCommunity.
     */
    public void openCommunityByGameWithType(Activity activity, int type, long gameId, boolean isOpenApp, IGlobalSdkAPICallback.INaverGameCallBack callback) {
        GetConfigBean config = ConfigCache.getInstance().loadInitConfig(activity);
        if (config == null || TextUtils.isEmpty(config.getCommunityUrl())) {
            callback.onFail(-1, "the config names no community page");
            return;
        }
        String url = Uri.parse(config.getCommunityUrl()).buildUpon().appendQueryParameter("gameId", String.valueOf(gameId))
                .appendQueryParameter("type", String.valueOf(type)).build().toString();
        if (isOpenApp) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            openWebPage(activity, url, REQUEST_COMMUNITY);
        }
        sCommunityCallback = callback;
        callback.onSdkStarted();
    }

    /** Closes the community page this SDK opened. */
    public void terminateCommunity(Activity activity) {
        activity.finishActivity(REQUEST_COMMUNITY);
        if (sCommunityCallback != null) {
            sCommunityCallback.onSdkStopped();
            sCommunityCallback = null;
        }
    }

    /** The customer-service page the config names, for the player's game, server and role. */
    public void openCustomerService(Activity activity, String gameId, String serverId, String roleId, boolean isGame) {
        PayRecorder.getInstance().recordOpenCustomerService();
        String url = SdkSession.getInstance().getCustomerServiceUrl();
        if (TextUtils.isEmpty(url)) {
            Logger.e("openCustomerService: the config names no customer-service page");
            return;
        }
        openWebPage(activity, playerUrl(activity, url, gameId, serverId, roleId), REQUEST_WEB);
    }

    /** The game's page: in the SDK's web view when needIntercept, else in the system's browser. */
    public void openUrlByGame(Activity activity, String url, boolean needIntercept) {
        if (needIntercept) {
            openWebPage(activity, url, REQUEST_WEB);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /** The page's address with who asks: the user, the game, server and role, the SDK's language. */
    private static String playerUrl(Activity activity, String url, String gameId, String serverId, String roleId) {
        UserInfo user = SdkSession.getInstance().getUserInfo();
        return Uri.parse(url).buildUpon().appendQueryParameter("uid", user == null ? "" : user.getUid())
                .appendQueryParameter("gameId", gameId).appendQueryParameter("serverId", serverId)
                .appendQueryParameter("roleId", roleId)
                .appendQueryParameter("lang", LocaleUtils.getLanguageCode(LocaleUtils.getLocale(activity))).build().toString();
    }

    /** Shows url in the SDK's web view; the page closes it by going to CLOSE_URL. */
    public static void openWebPage(Activity activity, String url, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("loginLoadUrl", url);
        bundle.putString("re_intercept", CLOSE_URL);
        activity.startActivityForResult(WebViewLoginActivity.createIntent(activity, FragmentWebViewLogin.class, bundle), requestCode);
    }

    /** Translates into the SDK's language with the config's translation key and type. */
    public void translateBySdk(Activity activity, String content, IGlobalSdkAPICallback.ITranslateCallback callback) {
        String key = SdkSession.getInstance().getGoogleTranslateKey();
        if (TextUtils.isEmpty(key)) {
            callback.onFail(-1, "the config gives no translation key");
            return;
        }
        AccessTokenRequester.translate(activity, key, SdkSession.getInstance().getTranslationType(),
                LocaleUtils.getLanguageCode(LocaleUtils.getLocale(activity)), content, new CommonCallback<>(activity, callback));
    }

    /**
     * Hands the share (a link as text, an image as a stream the receiver may read) to the system's
     * share sheet; its result reaches the callback through onShareResult.
     */
    public void shareOtherPlatforms(Activity activity, ShareObj shareObj, IGlobalSdkAPICallback.IShareCallback callback) {
        Intent send = new Intent(Intent.ACTION_SEND);
        String text = TextUtils.isEmpty(shareObj.getHashTag()) ? shareObj.getWebLink()
                : "#" + shareObj.getHashTag() + (TextUtils.isEmpty(shareObj.getWebLink()) ? "" : " " + shareObj.getWebLink());
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (shareObj.getImgUri() != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, shareObj.getImgUri());
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        try {
            activity.startActivityForResult(Intent.createChooser(send, null), REQUEST_SHARE);
            sShareCallback = callback;
        } catch (ActivityNotFoundException e) {
            callback.onShareFail(-1, String.valueOf(e.getMessage()));
        }
    }

    /** The share sheet's result (GlobalSDKUIPlatform.onActivityResult); false for other requests. */
    static boolean onShareResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_SHARE || sShareCallback == null) {
            return false;
        }
        IGlobalSdkAPICallback.IShareCallback callback = sShareCallback;
        sShareCallback = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.onShareSuccess();
        } else {
            callback.onShareCancel();
        }
        return true;
    }

    /** Registers the push token with the back end; RegisterGlobalPushObserver logs the answer. */
    public void registerSdkPush(Activity activity, String token, String publishKey) {
        AccessTokenRequester.registerPush(activity, token, publishKey, new RegisterGlobalPushObserver(activity));
    }

    /**
     * Asks for the permissions and reports which were granted. With needGo2PermissionSettings the
     * first refused one that forbiddenPermission explains gets its text in a dialog that leads to
     * the app's settings.
     */
    public void requestPermission(Activity activity, boolean needGo2PermissionSettings, String[] rationPermission,
                                  LinkedHashMap<String, String> forbiddenPermission,
                                  IGlobalSdkAPICallback.IPermissionCallback callback) {
        PermissionHelper.requestPermissions(activity, rationPermission, (granted, denied) -> {
            for (String permission : denied) {
                String tip = forbiddenPermission == null ? null : forbiddenPermission.get(permission);
                if (needGo2PermissionSettings && tip != null) {
                    PermissionHelper.request(activity, new String[]{tip, tip, tip}, null,
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, result -> Logger.i("permission settings " + result));
                    break;
                }
            }
            callback.onResult(granted.toArray(new String[0]), denied.toArray(new String[0]));
        });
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
