/*
 * Exposes the game SDK to a Unity caller as flat instance methods, each logging its entry and
 * forwarding to one of two singleton platforms, GlobalSDKUIPlatform or GlobalSDKGamePlatform,
 * chosen by the static flag isUiPlatform. Arguments that arrive as JSON strings, such as product
 * ids, permission maps, event values and share info, are parsed with JsonUtil and Gson TypeTokens
 * before forwarding. Structured results go back as JSON strings, so the caller deals only in
 * primitives and strings. Most calls pass the public mActivity field, which must be assigned
 * first; initSdk and setConfigAppID use the activity held by InternalCache instead, and initSdk
 * needs both login and logout callbacks registered beforehand.
 */
package com.wellevia.global.bridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.bridge.bean.CShareInfo;
import com.wellevia.global.bridge.bean.CUserInfo;
import com.wellevia.global.bridge.callback.IGlobalBridgeAPICallback;
import com.wellevia.global.bridge.commom.Constant;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.share.factory.ShareObj;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class GlobalSDKUnityBridge {
    /**
     * Used only as a prefix in log lines, for example in getProductList and shareOtherPlatforms.
     */
    private static final String TAG = "--GlobalSDKUnityBridge--";
    /**
     * Passed to nearly every platform call, so it must be set before any of them runs; it is
     * public so the owning code can assign it directly. initSdk and setConfigAppID ignore it and
     * read InternalCache's activity.
     */
    public Activity mActivity;
    /**
     * Chooses the target platform for every dual-routed method: true sends calls to
     * GlobalSDKUIPlatform, false to GlobalSDKGamePlatform. It starts false and nothing in this
     * class assigns it, and because it is static it applies to every bridge instance at once.
     */
    protected static boolean isUiPlatform = false;

    /**
     * Always goes to the game platform, whatever isUiPlatform holds; the integer result arrives
     * only through callBack.
     */
    public void activeNoUICheckUser(String roleId, final IGlobalSdkAPICallback.ICommonCallBack<Integer> callBack) {
        LogHelper.d("activeNoUICheckUser start");
        GlobalSDKGamePlatform.getInstance().activeNoUICheckUser(mActivity, roleId, callBack);
    }

    /**
     * Like activeNoUICheckUser, this routes only to the game platform, passing the code straight
     * through.
     */
    public void activeNoUIUserActivate(String activeCode, final IGlobalSdkAPICallback.IActivateCodeCallback callBack) {
        LogHelper.d("activeNoUIUserActivate start");
        GlobalSDKGamePlatform.getInstance().activeNoUIUserActivate(mActivity, activeCode, callBack);
    }

    /**
     * The announcement list is not returned here; it arrives asynchronously through callBack from
     * whichever platform isUiPlatform selects.
     */
    public void announcementAfterLogin(int gameId, String language, String serverId, IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callBack) {
        LogHelper.d("announcementAfterLogin start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().announcementAfterLogin(mActivity, gameId, language, serverId, callBack);
        } else {
            GlobalSDKGamePlatform.getInstance().announcementAfterLogin(mActivity, gameId, language, serverId, callBack);
        }
    }

    public void announcementBeforeLogin(int channelId, IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> callBack) {
        LogHelper.d("announcementBeforeLogin start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().announcementBeforeLogin(mActivity, channelId, callBack);
        } else {
            GlobalSDKGamePlatform.getInstance().announcementBeforeLogin(mActivity, channelId, callBack);
        }
    }

    /**
     * Routed only to the game platform and returns its boolean directly, so unlike most methods
     * here it is synchronous.
     */
    public boolean examinStatus() {
        LogHelper.d("examinStatus start");
        return GlobalSDKGamePlatform.getInstance().examinStatus(mActivity);
    }

    /**
     * The bridge adds no validation of the purchase arguments; it forwards them unchanged and in
     * the same order to the selected platform, and the outcome comes back only through
     * payCallback.
     */
    public void gameAddCash(String productId,
                            String cpTradeNum,
                            String roleId,
                            String serverCode,
                            String pushInfo,
                            String couponCode,
                            IGlobalSdkAPICallback.IPayCallback payCallback) {
        LogHelper.d("gameAddCash start");

        // Built solely for the debug log below; the labels printed beside each value are not the
        // parameter names, so read the concatenation order to match a logged value to its
        // argument.
        String content = "gameAddCash()-> " +
                "\nproductId:" + productId +
                "\ngameOrderId:" + cpTradeNum +
                "\ngameRoleId:" + roleId +
                "\ngameServerId:" + serverCode +
                "\ngamePaySuccessUrl:" + pushInfo +
                "\ngameExtraInfo:" + couponCode;
        LogHelper.d("pay params: " + content);
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().gameAddCash(mActivity, productId, cpTradeNum, roleId, serverCode, pushInfo, couponCode, payCallback);

        } else {
            GlobalSDKGamePlatform.getInstance().gameAddCash(mActivity, productId, cpTradeNum, roleId, serverCode, pushInfo, couponCode, payCallback);
        }

    }

    /**
     * Serializes whatever object the platform returns into JSON so Unity receives a string; the
     * empty-string initial value is always overwritten, since each branch assigns result.
     */
    public String getDFUniqueIDs() {
        LogHelper.d("getDFUniqueIDs start");
        String result = "";
        if (isUiPlatform) {
            result = JsonUtil.object2Json(GlobalSDKUIPlatform.getInstance().getDFUniqueIDs(mActivity));
        } else {
            result = JsonUtil.object2Json(GlobalSDKGamePlatform.getInstance().getDFUniqueIDs(mActivity));
        }
        LogHelper.d("getDFUniqueIDs()<- " + result);
        return result;
    }

    /**
     * Always handled by the UI platform's getData, independent of isUiPlatform; its string is
     * returned unchanged.
     */
    public String getDeeplinkData(String deeplinkUrl, boolean isOpenApp) {
        LogHelper.d("getDeeplinkData start");
        return GlobalSDKUIPlatform.getInstance().getData(deeplinkUrl, isOpenApp);
    }

    /**
     * Uses only the UI platform, and the device info object is serialized to JSON for the caller.
     */
    public String getDeviceInfo() {
        LogHelper.d("getDeviceInfo start");
        return JsonUtil.object2Json(GlobalSDKUIPlatform.getInstance().getDeviceInfo(mActivity));
    }

    public String getDeviceModel() {
        LogHelper.d("getDeviceModel start");
        if (isUiPlatform) {
            return GlobalSDKUIPlatform.getInstance().getDeviceModel(mActivity);
        } else {
            return GlobalSDKGamePlatform.getInstance().getDeviceModel(mActivity);
        }
    }

    /**
     * Returns the platform's string as-is without conversion; the entry log text is the same one
     * used by getDeviceSystem.
     */
    public String getDeviceRam() {
        LogHelper.d("getDeviceSystem start");
        if (isUiPlatform) {
            return GlobalSDKUIPlatform.getInstance().getDeviceRam(mActivity);
        } else {
            return GlobalSDKGamePlatform.getInstance().getDeviceRam(mActivity);
        }
    }

    public String getDeviceSystem() {
        LogHelper.d("getDeviceSystem start");
        if (isUiPlatform) {
            return GlobalSDKUIPlatform.getInstance().getDeviceSystem(mActivity);
        } else {
            return GlobalSDKGamePlatform.getInstance().getDeviceSystem(mActivity);
        }
    }

    /**
     * The status is delivered through the callback, not returned, and roleId is passed through
     * unchanged.
     */
    public void getExternalFilesStatus(String roleId, IGlobalSdkAPICallback.IGetExternalFilesCallback iGetExternalFilesCallback) {
        LogHelper.d("getExternalFilesStatus start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().getExternalFilesStatus(mActivity, roleId, iGetExternalFilesCallback);
        } else {
            GlobalSDKGamePlatform.getInstance().getExternalFilesStatus(mActivity, roleId, iGetExternalFilesCallback);
        }
    }

    /**
     * Converts the platform's Locale list into a JSON array of language tags. Each entry is the
     * language code, followed by a hyphen and the country code only when a country is present; for
     * example Locale("zh","CN") becomes "zh-CN" while Locale("en") stays "en", giving a result
     * like ["zh-CN","en"]. An empty list yields "[]".
     */
    public String getLocalLanguages() {
        LogHelper.d("getLocalLanguages start");
        List<Locale> locales;
        if (isUiPlatform) {
            locales = GlobalSDKUIPlatform.getInstance().getLocalLanguages(mActivity);

        } else {
            locales = GlobalSDKGamePlatform.getInstance().getLocalLanguages(mActivity);
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < locales.size(); i++) {
            Locale locale = locales.get(i);

            String languages = locale.getLanguage();
            String country = locale.getCountry();
            // TextUtils.isEmpty treats both null and "" as empty, so locales without a region
            // never get a trailing hyphen.
            if (!TextUtils.isEmpty(country)) {
                languages = languages + "-" + country;
            }
            result.add(languages);
        }
        return JsonUtil.object2Json(result);
    }

    /**
     * Returns the platform's integer directly and, unlike its neighbours, writes no log line.
     */
    public int getMediaId() {
        if (isUiPlatform) {
            return GlobalSDKUIPlatform.getInstance().getMediaId(mActivity);

        } else {
            return GlobalSDKGamePlatform.getInstance().getMediaId(mActivity);
        }
    }

    /**
     * Always served by the UI platform, and it needs no activity argument.
     */
    public int getOsType() {
        LogHelper.d("getOsType start");
        return GlobalSDKUIPlatform.getInstance().getOsType();
    }

    public int getPayChannelId() {

        if (isUiPlatform) {
            return GlobalSDKUIPlatform.getInstance().getPayChannelId(mActivity);
        } else {
            return GlobalSDKGamePlatform.getInstance().getPayChannelId(mActivity);
        }
    }

    /**
     * Answer arrives through callBack; routing is fixed to the UI platform's getPlatForm method.
     */
    public void getPlatform(IGlobalSdkAPICallback.ICommonCallBack<String> callBack) {
        LogHelper.d("getPlatform start");
        GlobalSDKUIPlatform.getInstance().getPlatForm(mActivity, callBack);
    }

    /**
     * Expects productIds as a JSON array of strings, for example ["gem_100","gem_500"], which is
     * parsed into a list before being forwarded.
     */
    public void getProductList(String productIds, IGlobalSdkAPICallback.IGetProductsCallback productsCallback) {
        LogHelper.d("getProductList start " + productIds);
        // A null or empty argument ends the call after an error log, and productsCallback is never
        // invoked in that case, so the caller must not wait on it.
        if (TextUtils.isEmpty(productIds)) {
            LogHelper.e(TAG + "productIds is empty!!!");
            return;
        }
        // The parsed value is cast to ArrayList because the platform methods take that type; the
        // TypeToken tells Gson the element type, which plain List.class could not carry.
        ArrayList<String> idList = (ArrayList<String>) JsonUtil.json2Object(productIds, new TypeToken<List<String>>() {
        }.getType());
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().getProductList(mActivity, idList, productsCallback);

        } else {
            GlobalSDKGamePlatform.getInstance().getProductList(mActivity, idList, productsCallback);
        }
    }

    /**
     * Forwards to the platform's getRolesWithServerId; the role list comes back through
     * rolesCallback.
     */
    public void getRoles(String serverId, IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>> rolesCallback) {
        LogHelper.d("getRoles start");
        LogHelper.d("getRoles()-> " +
                "\tserverId:" + serverId);

        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().getRolesWithServerId(mActivity, serverId, rolesCallback);

        } else {

            GlobalSDKGamePlatform.getInstance().getRolesWithServerId(mActivity, serverId, rolesCallback);
        }
    }


    /**
     * The platform's user info is mapped by CUserInfo.convert into the bridge bean and then
     * serialized, so the JSON fields follow CUserInfo rather than the platform's own type.
     */
    public String getUserInfo() {
        LogHelper.d("getUserInfo start");
        return JsonUtil.object2Json(CUserInfo.convert(isUiPlatform
                ? GlobalSDKUIPlatform.getInstance().getUserInfo(mActivity)
                : GlobalSDKGamePlatform.getInstance().getUserInfo(mActivity)));
    }

    public void getUserLocationInfo(IGlobalSdkAPICallback.IGetUserLocationInfoCallback iGetUserLocationInfoCallback) {
        LogHelper.d("getUserLocationInfo start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().getUserLocationInfo(mActivity, iGetUserLocationInfoCallback);
        } else {
            GlobalSDKGamePlatform.getInstance().getUserLocationInfo(mActivity, iGetUserLocationInfoCallback);
        }
    }

    /**
     * Both callbacks must already be stored in InternalCache through registerLoginCallback and
     * registerLogoutCallback; each missing one raises IllegalStateException before any platform
     * call, so calling order matters.
     */
    public void initSdk(final IGlobalSdkAPICallback.IInitCallback initCallback) {
        LogHelper.d("initSdk start");
        final IGlobalSdkAPICallback.ILoginCallback loginCallback = InternalCache.getInstance().getLoginCallback();
        if (loginCallback == null) {
            throw new IllegalStateException("RegisterLoginCallback ");
        }
        final IGlobalSdkAPICallback.ILogoutCallback logoutCallback = InternalCache.getInstance().getLogoutCallback();
        if (logoutCallback == null) {
            throw new IllegalStateException("RegisterLogoutCallback ");
        }
        if (isUiPlatform) {
            // The activity comes from InternalCache instead of mActivity, so that cache must hold
            // an activity by the time initSdk runs.
            GlobalSDKUIPlatform.getInstance().initSdk(InternalCache.getInstance().getActivity(), initCallback, loginCallback, logoutCallback);
        } else {
            GlobalSDKGamePlatform.getInstance().initSdk(InternalCache.getInstance().getActivity(), initCallback, loginCallback, logoutCallback);
        }
    }

    /**
     * Always goes to the UI platform regardless of isUiPlatform.
     */
    public void killProcess() {
        LogHelper.d("killProcess start");
        GlobalSDKUIPlatform.getInstance().killProcess();
    }

    /**
     * The outcome is reported through the activation-code callback type shared with
     * activeNoUIUserActivate.
     */
    public void loginByCDKey(String loginKey, IGlobalSdkAPICallback.IActivateCodeCallback callback) {
        LogHelper.d("loginByCDKey start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().loginByCDKey(mActivity, loginKey, callback);

        } else {
            GlobalSDKGamePlatform.getInstance().loginByCDKey(mActivity, loginKey, callback);
        }

    }

    public void logout() {
        LogHelper.d("logout start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().logout(mActivity);
        } else {
            GlobalSDKGamePlatform.getInstance().logout(mActivity);
        }
    }

    /**
     * Only helpType 1 and 2 lead to a platform call; any other value does nothing and callback is
     * never invoked. The three string arguments are forwarded in the same order they are received.
     */
    public void openAIHelp(int helpType, String serverId, String roleId, String gameId, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
        LogHelper.d("openAIHelpFAQS start");
        LogHelper.d("openAIHelpFAQS()->" +
                "\troleId:" + serverId +
                "\troleName:" + roleId +
                "\tserverId:" + gameId);

        //helpType AI客服类型（1.ELVA 2.FAQS）
        if (helpType == 1) {
            if (isUiPlatform) {

                GlobalSDKUIPlatform.getInstance().openAIHelpElva(mActivity, serverId, roleId, gameId, callback);

            } else {


                GlobalSDKGamePlatform.getInstance().openAIHelpElva(mActivity, serverId, roleId, gameId, callback);

            }

        } else if (helpType == 2) {
            if (isUiPlatform) {

                GlobalSDKUIPlatform.getInstance().openAIHelpFAQS(mActivity, serverId, roleId, gameId, callback);

            } else {

                GlobalSDKGamePlatform.getInstance().openAIHelpFAQS(mActivity, serverId, roleId, gameId, callback);

            }
        }
    }

    /**
     * The gameId is a long here, unlike the string gameId taken by openAIHelp and
     * openCustomerService.
     */
    public void openCommunityByGameWithType(int type, long gameId, boolean isOpenApp, IGlobalSdkAPICallback.INaverGameCallBack callback) {
        LogHelper.d("openCommunityByGameWithType start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().openCommunityByGameWithType(mActivity, type, gameId, isOpenApp, callback);

        } else {

            GlobalSDKGamePlatform.getInstance().openCommunityByGameWithType(mActivity, type, gameId, isOpenApp, callback);

        }
    }

    /**
     * The platform receives gameId first, then serverId and roleId, so the argument order differs
     * from this method's own signature; the final true is a fixed flag the caller cannot change.
     */
    public void openCustomerService(String serverId, String roleId, String gameId) {
        LogHelper.d("openCustomerService start");
        LogHelper.d("openCustomerService()->" +
                "\troleId:" + serverId +
                "\troleName:" + roleId +
                "\tserverId:" + gameId);
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().openCustomerService(mActivity, gameId, serverId, roleId, true);

        } else {
            GlobalSDKGamePlatform.getInstance().openCustomerService(mActivity, gameId, serverId, roleId, true);

        }
    }

    /**
     * Forwards the url and interception flag unchanged; nothing here checks the url.
     */
    public void openUrlByGame(String url, boolean needIntercept) {
        LogHelper.d("openUrlByGame start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().openUrlByGame(mActivity, url, needIntercept);

        } else {

            GlobalSDKGamePlatform.getInstance().openUrlByGame(mActivity, url, needIntercept);

        }
    }

    /**
     * All six strings reach the platform's redeemCodeVerifyWithRoleId in the order received; the
     * result comes back through callBack.
     */
    public void redeemCodeVerify(String roleId, String roleName, String serverId, String extensionCode, String cdkeyType, String extInfo, IGlobalSdkAPICallback.ICommonCallBack<Object> callBack) {
        LogHelper.d("redeemCodeVerify start");
        LogHelper.d("redeemCodeVerify()-> " +
                "\troleId:" + roleId +
                "\troleLevel:" + roleName +
                "\troleVipLevel:" + serverId +
                "\tserverId:" + extensionCode +
                "\tredeemCode:" + cdkeyType +
                "\textra:" + extInfo);
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().redeemCodeVerifyWithRoleId(mActivity, roleId, roleName, serverId, extensionCode, cdkeyType, extInfo, callBack);

        } else {
            GlobalSDKGamePlatform.getInstance().redeemCodeVerifyWithRoleId(mActivity, roleId, roleName, serverId, extensionCode, cdkeyType, extInfo, callBack);

        }
    }

    /**
     * Stores the callback for initSdk to pick up later; registering again replaces the earlier
     * one, since only a setter is called.
     */
    public void registerLoginCallback(final IGlobalSdkAPICallback.ILoginCallback callback) {
        LogHelper.d("registerLoginCallback start");
        InternalCache.getInstance().setLoginCallback(callback);

    }

    /**
     * Same storage rule as registerLoginCallback; initSdk fails with IllegalStateException while
     * this has not been called.
     */
    public void registerLogoutCallback(final IGlobalSdkAPICallback.ILogoutCallback callback) {
        LogHelper.d("registerLogoutCallback start");
        InternalCache.getInstance().setLogoutCallback(callback);
    }

    /**
     * Stored in InternalCache only; no platform call happens here.
     */
    public void registerOnBackPressed(IGlobalBridgeAPICallback.IOnBackPressed callback) {
        LogHelper.d("registerOnBackPressed start");
        InternalCache.getInstance().setOnBackPressed(callback);
    }

    public void registerSdkPush(String token, String publishKey) {
        LogHelper.d("registerSdkPush start");

        // The early return serves as the else branch, so exactly one platform receives the token.
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().registerSdkPush(mActivity, token, publishKey);
            return;
        }
        GlobalSDKGamePlatform.getInstance().registerSdkPush(mActivity, token, publishKey);
    }

    /**
     * rationPermission is passed as a raw array, while forbiddenPermissionStr must be a JSON
     * object of string pairs.
     */
    public void requestPermission(
            boolean needGo2PermissionSettings,
            String[] rationPermission,
            String forbiddenPermissionStr, IGlobalSdkAPICallback.IPermissionCallback callback) {
        LogHelper.d("requestPermission start");

        LogHelper.d("requestPermission()-> " +
                "\tisShowSetting:" + needGo2PermissionSettings +
                "\ttipsJson:" + rationPermission +
                "\tpermsJson:" + forbiddenPermissionStr);
        LinkedHashMap<String, String> forbiddenPermission;
        // Parsing into a LinkedHashMap keeps the key order from the JSON text, so the platform
        // sees the entries in the order the caller wrote them.
        forbiddenPermission = JsonUtil.json2Object(forbiddenPermissionStr, new TypeToken<LinkedHashMap<String, String>>() {
        }.getType());
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().requestPermission(mActivity, needGo2PermissionSettings, rationPermission, forbiddenPermission, callback);

        } else {
            GlobalSDKGamePlatform.getInstance().requestPermission(mActivity, needGo2PermissionSettings, rationPermission, forbiddenPermission, callback);

        }
    }

    /**
     * Game platform only, with no callback or result.
     */
    public void scanCodeLogin() {
        LogHelper.d("scanCodeLogin start");
        GlobalSDKGamePlatform.getInstance().scanCodeLogin(mActivity);
    }

    /**
     * valueJson must be a JSON object whose values fit String; the resulting map is passed on
     * unchanged.
     */
    public void sdkTrackEvent(String eventName, String valueJson) {
        LogHelper.d("sdkTrackEvent start");
        HashMap<String, String> map = JsonUtil.json2Object(valueJson, new TypeToken<HashMap<String, String>>() {
        }.getType());


        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().sdkTrackEvent(mActivity, eventName, map);
        } else {
            GlobalSDKGamePlatform.getInstance().sdkTrackEvent(mActivity, eventName, map);
        }
    }

    /**
     * Returns the selected platform's version string, so the answer depends on isUiPlatform.
     */
    public String sdkVersion() {
        LogHelper.d("sdkVersion start");
        if (isUiPlatform) {
            return GlobalSDKUIPlatform.getInstance().sdkVersion();
        } else {
            return GlobalSDKGamePlatform.getInstance().sdkVersion();
        }
    }

    /**
     * Always sent to the UI platform; the parsed map is logged before forwarding, so the JSON must
     * produce a map for toString to work.
     */
    public void setAdditionalData(String dataJson) {
        LogHelper.d("setAdditionalData start");
        HashMap<String, String> map = JsonUtil.json2Object(dataJson, new TypeToken<HashMap<String, String>>() {
        }.getType());
        LogHelper.d("setAdditionalData()-> " + "\tmap:" + map.toString());
        GlobalSDKUIPlatform.getInstance().setAdditionalData(map);
    }

    public void setCheckTheme(boolean theme) {
        LogHelper.d("setCheckTheme start");

        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setCheckTheme(theme);

        } else {
            GlobalSDKGamePlatform.getInstance().setCheckTheme(theme);

        }
    }

    /**
     * Uses InternalCache's activity rather than mActivity, like initSdk.
     */
    public void setConfigAppID(String appId) {
        LogHelper.d("SetConfigAppID start:" + appId);
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setUpConfigAppID(InternalCache.getInstance().getActivity(), appId);
        } else {
            GlobalSDKGamePlatform.getInstance().setUpConfigAppID(InternalCache.getInstance().getActivity(), appId);

        }

    }

    /**
     * Forwards the flag only; no logging happens here.
     */
    public void setDebug(boolean isDebug) {
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setDebug(isDebug);
        } else {
            GlobalSDKGamePlatform.getInstance().setDebug(isDebug);
        }
    }

    /**
     * Maps a language string to a Locale before forwarding; null or empty input returns at once
     * without a platform call.
     */
    public void setLanguage(String language) {
        LogHelper.d("setLanguage start");
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = null;
        // Matching is exact: "zh_CN" and "zh_TW" use underscores while "zh-HK" uses a hyphen, so
        // for example "zh_HK" is not matched and falls through to the generic branch.
        if ("zh_CN".equals(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;

        } else if ("zh_TW".equals(language)) {
            locale = Locale.TRADITIONAL_CHINESE;

        } else if ("zh-HK".equals(language)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            // The whole string becomes the language part, so "en" gives Locale("en") with no
            // country, and "pt_BR" is kept as one language value rather than split into language
            // and country.
            locale = new Locale(language);
        }
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setLanguage(mActivity, locale);

        } else {
            GlobalSDKGamePlatform.getInstance().setLanguage(mActivity, locale);
        }
    }

    public void setNavigationBarVisibility(boolean isVisibility) {
        LogHelper.d("setNavigationBarVisibility start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().setNavigationBarVisibility(isVisibility);

        } else {
            GlobalSDKGamePlatform.getInstance().setNavigationBarVisibility(isVisibility);

        }
    }

    /**
     * platform and type are ordinals into the Constant enums, and shareInfo is a JSON object read
     * as CShareInfo. Out-of-range ordinals throw ArrayIndexOutOfBoundsException before anything is
     * shared.
     */
    public void shareOtherPlatforms(int platform, int type, String shareInfo, IGlobalSdkAPICallback.IShareCallback callback) {
        LogHelper.d(TAG + String.format("platform: %s type: %s shareInfo: %s", platform, type, shareInfo));
        ShareObj shareObj = new ShareObj();
        Constant.SharePlatform sharePlatform = Constant.SharePlatform.values()[platform];
        shareObj.setSharePlatform(sharePlatform.getSharePlatform());
        shareObj.setShareType(Constant.ShareType.values()[type].getShareType());
        // The two WeChat variants map to scene 0 and 1 on the same ShareObj; every other platform
        // leaves the scene unset.
        if (sharePlatform == Constant.SharePlatform.WeChatSession) {
            //分享到好友会话
            shareObj.setShareScene(0);
        }
        if (sharePlatform == Constant.SharePlatform.WeChatTimeLine) {
            //分享到朋友圈
            shareObj.setShareScene(1);
        }

        CShareInfo cShareInfo = JsonUtil.json2Object(shareInfo, CShareInfo.class);
        // For Facebook the share title is reused as the hashtag.
        if (sharePlatform == Constant.SharePlatform.Facebook) {
            shareObj.setHashTag(cShareInfo.getTitle());
        }
        // These checks compare the mapped share type value from getShareType, not the ordinal
        // passed in, so 0 means a web-link share and 2 an image share as defined by
        // Constant.ShareType.
        if (shareObj.getShareType() == 0) {
            shareObj.setWebLink(cShareInfo.getWebLink());
        }
        if (shareObj.getShareType() == 2) {
            File file = new File(cShareInfo.getImagePath());
            // A missing image file ends the call silently, and callback is never invoked in that
            // case.
            if (!file.exists()) {
                return;
            }
            // FileProvider gives other apps a content Uri instead of a file path; the authority is
            // the package name plus ".globalSDK.fileProvider" and must match a provider declared
            // in the app manifest, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".globalSDK.fileProvider", file);
            shareObj.setImgUri(uri);
        }
        LogHelper.d(TAG + String.format("platform: %s type: %s", shareObj.getSharePlatform(), shareObj.getShareType()));
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().shareOtherPlatforms(mActivity, shareObj, callback);
        } else {
            GlobalSDKGamePlatform.getInstance().shareOtherPlatforms(mActivity, shareObj, callback);
        }
    }

    public void terminateCommunity() {
        LogHelper.d("terminateCommunity start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().terminateCommunity(mActivity);

        } else {
            GlobalSDKGamePlatform.getInstance().terminateCommunity(mActivity);

        }
    }

    /**
     * sceneCode is passed unchanged, and valueJson is parsed into a string map first.
     */
    public void trackEnterGameScene(String sceneName,
                                    int sceneCode,
                                    String valueJson) {
        LogHelper.d("trackEnterGameScene start");
        HashMap<String, String> map = JsonUtil.json2Object(valueJson, new TypeToken<HashMap<String, String>>() {
        }.getType());
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventEnterGameScene(mActivity, sceneName, sceneCode, map);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventEnterGameScene(mActivity, sceneName, sceneCode, map);
        }
    }

    /**
     * Values are parsed as Object rather than String, so nested or numeric JSON values pass
     * through in Gson's own types.
     */
    public void trackEventAD(String eventCode, String paramsJson) {
        LogHelper.d("trackEventAD start");
        HashMap<String, Object> params = JsonUtil.json2Object(paramsJson, new TypeToken<HashMap<String, Object>>() {
        }.getType());

        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventAD(mActivity, eventCode, params);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventAD(mActivity, eventCode, params);
        }
    }

    public void trackEventAddExtraDeviceInfo(String dataJson) {
        LogHelper.d("trackEventAddExtraDeviceInfo start");

        HashMap<String, String> map = JsonUtil.json2Object(dataJson, new TypeToken<HashMap<String, String>>() {
        }.getType());

        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventAddExtraDeviceInfo(mActivity, map);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventAddExtraDeviceInfo(mActivity, map);
        }
    }

    public void trackEventExitGameScene() {
        LogHelper.d("trackEventExitGameScene start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventExitGameScene(mActivity);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventExitGameScene(mActivity);
        }
    }

    /**
     * The six role fields are forwarded in order without parsing; create, login and login-error
     * all share this signature.
     */
    public void trackEventRoleCreate(String roleId, String roleName, String roleLevel, String serverId, String orderId, String extraRoleInfo) {
        LogHelper.d("trackEventRoleCreate start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventRoleCreate(mActivity, roleId, roleName, roleLevel, serverId, orderId, extraRoleInfo);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventRoleCreate(mActivity, roleId, roleName, roleLevel, serverId, orderId, extraRoleInfo);
        }
    }

    public void trackEventRoleLogin(String roleId, String roleName, String roleLevel, String serverId, String orderId, String extraRoleInfo) {
        LogHelper.d("trackEventRoleLogin start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventRoleLogin(mActivity, roleId, roleName, roleLevel, serverId, orderId, extraRoleInfo);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventRoleLogin(mActivity, roleId, roleName, roleLevel, serverId, orderId, extraRoleInfo);
        }
    }

    public void trackEventRoleLoginError(String roleId, String roleName, String roleLevel, String serverId, String orderId, String extraRoleInfo) {
        LogHelper.d("trackEventRoleLoginError start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventRoleLoginError(mActivity, roleId, roleName, roleLevel, serverId, orderId, extraRoleInfo);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventRoleLoginError(mActivity, roleId, roleName, roleLevel, serverId, orderId, extraRoleInfo);
        }
    }

    /**
     * Takes four fields rather than six, with no level or order id, and trackEventRoleUpdate
     * follows the same shape.
     */
    public void trackEventRoleLogout(String roleId, String roleName, String serverId, String extraRoleInfo) {
        LogHelper.d("trackEventRoleLogout start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventRoleLogout(mActivity, roleId, roleName, serverId, extraRoleInfo);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventRoleLogout(mActivity, roleId, roleName, serverId, extraRoleInfo);
        }
    }

    public void trackEventRoleUpdate(String roleId, String roleName, String serverId, String extraRoleInfo) {
        LogHelper.d("trackEventRoleUpdate start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackEventRoleUpdate(mActivity, roleId, roleName, serverId, extraRoleInfo);
        } else {
            GlobalSDKGamePlatform.getInstance().trackEventRoleUpdate(mActivity, roleId, roleName, serverId, extraRoleInfo);
        }
    }

    /**
     * status is converted by convert into a word before forwarding; a value outside 0 to 2 throws
     * before either platform is called.
     */
    public void trackGameGetServerListEvent(int status, String awsUuid, String extInfo) {
        LogHelper.d("trackGameGetServerListEvent start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackGameGetServerListEvent(mActivity, convert(status), awsUuid, extInfo);
        } else {
            GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(mActivity, convert(status), awsUuid, extInfo);
        }
    }

    public void trackGameResDecEvent(int status, String extInfo) {
        LogHelper.d("trackGameResDecEvent start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackGameResDecEvent(mActivity, convert(status), extInfo);
        } else {
            GlobalSDKGamePlatform.getInstance().trackGameResDecEvent(mActivity, convert(status), extInfo);
        }
    }

    public void trackGameResReqEvent(int status, String resUuid, String extInfo) {
        LogHelper.d("trackGameResReqEvent start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackGameResReqEvent(mActivity, convert(status), resUuid, extInfo);
        } else {
            GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(mActivity, convert(status), resUuid, extInfo);
        }
    }

    public void trackGameUpdateAssetEvent(int status, String assetUuid, String extInfo) {
        LogHelper.d("trackGameUpdateAssetEvent start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().trackGameUpdateAssetEvent(mActivity, convert(status), assetUuid, extInfo);
        } else {
            GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(mActivity, convert(status), assetUuid, extInfo);
        }
    }

    public void translateBySdk(String content, IGlobalSdkAPICallback.ITranslateCallback callback) {
        LogHelper.d("translateBySdk start");
        if (isUiPlatform) {
            GlobalSDKUIPlatform.getInstance().translateBySdk(mActivity, content, callback);
        } else {
            GlobalSDKGamePlatform.getInstance().translateBySdk(mActivity, content, callback);
        }
    }

    /**
     * Maps the numeric status from Unity to the word the platforms expect: 0 gives "begin", 1
     * "success" and 2 "error". Any other value, such as 3, throws IllegalStateException, which
     * propagates out of the four trackGame methods.
     */
    private String convert(int status) {
        switch (status) {
            case 0:
                return "begin";
            case 1:
                return "success";
            case 2:
                return "error";
            default:
                throw new IllegalStateException("Unexpected value: " + status);
        }
    }
}
