/*
 * Most public methods turn one SDK action into a DfgaPlatform upload. Each builds a fresh String
 * map or takes the caller's, picks a fixed event name or one made from a prefix and a channel, and
 * hands both to uploadEvent. uploadEvent stamps versionCode, logs the pair and uploads under task
 * id 4, the same id initDfga puts in the platform config. The application context is read once in
 * the constructor and shared by every call. A few methods write straight into a map the caller
 * supplies, so such maps must be mutable and are changed after the call.
 */
package com.wellevia.global.core.moudle.record.impl;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.base.util.PrefsStore;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.utils.DeviceInfoUtils;
import com.wellevia.global.core.utils.LocaleUtils;
import com.wellevia.global.core.utils.ServerUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends SDK funnel, UI-click, payment and error events to DfgaPlatform. Every upload passes
 * through uploadEvent or uploadNetError, which add versionCode.
 */
public class DfgaEventRecorder implements DfgaEventSink {

    /**
     * Read from AppContextHolder once in the constructor and never reassigned in this class; every
     * upload, device lookup and the init config use this one value, so the holder must hold the
     * context before this recorder is built.
     */
    private Context context;

    public DfgaEventRecorder() {
        context = AppContextHolder.getContext();
    }

    /**
     * 上报事件，参数中会附加 versionCode。
     *
     * @param event  事件名称。
     * @param params 数据请填写代表其含义的 key/value，如：event = MYEVENT，info = charged，
     *               msg= 100，reason = money，errCode = 100。
     */
    private void uploadEvent(final String event, Map<String, String> params) {
        // A null map is allowed and replaced, so callers such as recordGetObb can send an event
        // whose only parameter is versionCode; a non-null map is modified in place.
        if (null == params) {
            params = new HashMap<>(1);
        }
        // The map holds only String values, so the numeric version code is stored as text, e.g.
        // 123 becomes "123"; it overwrites any versionCode key the caller put in.
        params.put("versionCode", String.valueOf(DeviceInfoUtils.getVersionCode(context)));
        Logger.log("dfga event name: " + event + ", params: " + params);
        // The literal 4 is the same task id that initDfga sets with setTaskId(4), and
        // uploadNetError passes it too.
        DfgaPlatform.getInstance().uploadEvent(context, 4, event, params);
    }

    /**
     * 上报网络错误，参数中会附加 versionCode。
     *
     * @param params 数据请填写代表其含义的 key/value，如：event = MYEVENT，info = charged，
     *               msg= 100，reason = money，errCode = 100。
     */
    private void uploadNetError(final String event, String errCode, String errMsg, Map<String, String> params) {
        // The caller's map is modified in place, as in uploadEvent.
        if (null == params) {
            params = new HashMap<>(1);
        }
        params.put("versionCode", String.valueOf(DeviceInfoUtils.getVersionCode(context)));
        Logger.log("RecorderForBase--- eventKey : " + "uploadNetError" + ", params :" + params);
        // Network errors use their own platform call, which takes the event name, error code and
        // message apart from params; the two further strings are fixed for every call.
        DfgaPlatform.getInstance().uploadNetError(context, 4, event, errCode, errMsg, "retrofit", "2.4.0", params);
    }

    private void uploadNamedEvent(final String eventName) {
        // This must be a mutable map, because uploadEvent adds versionCode to it.
        Map<String, String> params = new HashMap<>(1);
        uploadEvent(eventName, params);
    }

    /**
     * Each one-line recorder like this one only fixes an event name and sends it through
     * uploadNamedEvent, with versionCode as its only parameter.
     */
    @Override
    public void recordClickDeviceButton() {
        uploadNamedEvent("clickDeviceButton");
    }

    @Override
    public void recordClickTermsButton() {
        uploadNamedEvent("clickTermsButton");
    }

    @Override
    public void recordClickHelpButton() {
        uploadNamedEvent("clickHelpButton");
    }

    @Override
    public void recordShowBindView() {
        uploadNamedEvent("showBindView");
    }

    @Override
    public void recordOpenDeviceView() {
        uploadNamedEvent("openDeviceView");
    }

    @Override
    public void recordGetLocalLanguages() {
        uploadNamedEvent("callgetLocalLanguages");
    }

    @Override
    public void recordSetLanguage() {
        uploadNamedEvent("callsetLanguage");
    }

    @Override
    public void recordOpenUserCenter() {
        // Sent event names can differ from method names, e.g. recordOpenUserCenter sends
        // callopenUserCenterBySdkView, so trace data back to code by the event string.
        uploadNamedEvent("callopenUserCenterBySdkView");
    }

    @Override
    public void recordLogout() {
        uploadNamedEvent("calllogout");
    }

    @Override
    public void recordGetDeviceTokens() {
        uploadNamedEvent("callgetDeviceTokens");
    }

    @Override
    public void recordLoginByGame() {
        uploadNamedEvent("callloginByGame");
    }

    @Override
    public void recordGuestLoginByGame() {
        uploadNamedEvent("callguestLoginByGame");
    }

    @Override
    public void recordNewGuestLoginByGame() {
        uploadNamedEvent("callnewGuestLoginByGame");
    }

    @Override
    public void recordThirdLoginByGame() {
        uploadNamedEvent("callthirdLoginByGame");
    }

    @Override
    public void recordGuestBindThirdByGame() {
        uploadNamedEvent("callguestBindThirdByGame");
    }

    @Override
    public void recordCheckThirdUserByGame() {
        uploadNamedEvent("callcheckThirdUserByGame");
    }

    @Override
    public void recordOpenPpTipsByGame() {
        uploadNamedEvent("callopenPPTipsByGame");
    }

    @Override
    public void recordOpenTermsByGame() {
        uploadNamedEvent("callopenTermsByGame");
    }

    @Override
    public void recordOpenHelpView() {
        uploadNamedEvent("openHelpView");
    }

    @Override
    public void recordOpenAiHelpFaqs() {
        uploadNamedEvent("callopenAIHelpFAQS");
    }

    @Override
    public void recordOpenAiHelpElva() {
        uploadNamedEvent("callopenAIHelpElva");
    }

    @Override
    public void recordOpenCustomerService() {
        uploadNamedEvent("openCustomerService");
    }

    @Override
    public void recordClickOtherSettingsButton() {
        uploadNamedEvent("clickOtherSettingsButton");
    }

    @Override
    public void recordOpenOtherSettingsView() {
        uploadNamedEvent("openOtherSettingsView");
    }

    @Override
    public void recordClickDeleteAccountButton() {
        uploadNamedEvent("clickDeleteAccountButtonOnOtherSettingsView");
    }

    @Override
    public void recordClickRestoreAccountButton() {
        uploadNamedEvent("clickRestoreAccountButtonOnRestoreAccountView");
    }

    @Override
    public void recordRestart() {
        // Restart goes to the platform's onRestart hook with the stored context; no event map is
        // built and no versionCode is added.
        DfgaPlatform.getInstance().onRestart(context);
    }

    @Override
    public void recordAnnouncement(int type) {
        // The OS type is turned into a string because paramMap holds only String values.
        String ostype = String.valueOf(DeviceInfoUtils.getOsType());
        String ndid = DeviceInfoUtils.getNdid(context);
        String language = LocaleUtils.getLanguageCode(LocaleUtils.getLocale(context));
        // The 16 is only an initial capacity; the map ends with three or four entries plus
        // versionCode.
        Map<String, String> paramMap = new HashMap<>(16);
        String key = "";
        // Only type 2 counts as after login; any other value, e.g. 1 or 0, sends
        // getAnnouncementBeforeLogin with ndid, language, ostype and versionCode and no uid.
        if (type == 2) {
            key = "getAnnouncementAfterLogin";
            UserInfo userInfo = SdkSession.getInstance().getUserInfo();
            if (userInfo != null) {
                paramMap.put("uid", userInfo.getUid());
            } else {
                // A missing session is only logged; the after-login event is still sent, just
                // without uid.
                Logger.log(" getAnnouncement minor error: call after login gerAnnouncement, but userinfo is null");
            }
        } else {
            key = "getAnnouncementBeforeLogin";
        }
        paramMap.put("ndid", ndid);
        // language is the language code of the context's current locale, read on each call.
        paramMap.put("language", language);
        paramMap.put("ostype", ostype);
        uploadEvent(key, paramMap);

    }

    @Override
    public void initDfga(IDfgaCommonCallback<String> uuidCallback) {
        // Integer.parseInt throws NumberFormatException if the appId config value is missing or
        // not a decimal integer, which stops initialisation; the parsed id fills both setAppId and
        // setOneAppId.
        final int appId = Integer.parseInt(ConfigReader.getConfigValue(context, "appId"));
        // The platform string is used twice below, as text for setPlatform and parsed with
        // Integer.valueOf for setChannelId, so it must be a decimal integer or init throws
        // NumberFormatException.
        final String platformStr = Constant.getPlatform(context);

        // The advertising and AppsFlyer ids are read from values already stored in preferences,
        // not fetched here; the caller's uuidCallback is handed to the platform, and debug mode
        // follows Logger instead of being fixed.
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(4)
                .setAppId(appId)
                .setOneAppId(appId)
                .setChannelId(Integer.valueOf(platformStr))
                .setPlatform(platformStr)
                .setMediaId(Constant.getMediaId(context))
                .setTaskVersion("2.78.0")
                .setAccessType(AccessType.OVERSEA)
                .setAdId(PrefsStore.getString(context, "preference_param_advertising_id"))
                .setAfId(PrefsStore.getString(context, "preference_param_appsflyer_id"))
                .setClientLogDomain(ServerUrls.getClientLogDomain())
                .setLogxDomain(ServerUrls.getLogxDomain())
                .setOnGetUUID(uuidCallback)
                .setDebugMode(Logger.isDebugEnabled());
        DfgaPlatform.getInstance().initAppInfo(context, builder.build());

    }

    @Override
    public void recordLoginSdk(String uid) {
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", uid);
        // loginSDK carries the uid as given, even when null or empty, unlike
        // recordEventWithUidOnly, which drops an empty uid.
        uploadEvent("loginSDK", params);
    }

    @Override
    public void recordResult(String key, String result) {
        Map<String, String> map = new HashMap<>(2);
        map.put("result", result);
        // key is the event name the caller chooses; the map holds result plus versionCode.
        uploadEvent(key, map);
    }

    @Override
    public void recordAmount(String key, String type, int amount) {
        Map<String, String> paramMap = new HashMap<>(4);
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        // uid comes from the current session, not from a parameter, and is left out when there is
        // no user or the uid is empty; type is optional in the same way.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUid())) {
            paramMap.put("uid", userInfo.getUid());
        }
        if (!TextUtils.isEmpty(type)) {
            paramMap.put("type", type);
        }
        // amount is always present: e.g. key payStart, type null, amount 300 and no session sends
        // amount="300" and versionCode only.
        paramMap.put("amount", String.valueOf(amount));
        uploadEvent(key, paramMap);
    }

    @Override
    public void recordLoginSuccess(String type, String uid, String way) {
        Map<String, String> paramMap = new HashMap<>(4);
        paramMap.put("type", type);
        paramMap.put("uid", uid);
        paramMap.put("loginway", way);
        // All three values are put without checks; HashMap accepts null values, so null arguments
        // reach the upload as null entries.
        uploadEvent("loginSuccessSDK", paramMap);
    }

    @Override
    public void recordError(String key, String uid, String error, String type) {
        Map<String, String> paramMap = new HashMap<>(5);
        // Empty or null values are left out, so the map can reach uploadEvent with no entries
        // besides versionCode.
        if (!TextUtils.isEmpty(error)) {
            paramMap.put("error", error);
        }
        if (!TextUtils.isEmpty(uid)) {
            paramMap.put("uid", uid);
        }
        if (!TextUtils.isEmpty(type)) {
            paramMap.put("type", type);
        }
        uploadEvent(key, paramMap);
    }

    @Override
    public void recordConformOrder(String channel, String productId, String uid, String result, String msg) {
        // The four values are put without checks; the channel only shapes the event name.
        Map<String, String> map = new HashMap<>(5);
        map.put("productid", productId);
        map.put("uid", uid);
        map.put("result", result);
        map.put("errorMsg", msg);
        // The event name is made from the channel, e.g. channel Store gives conformOrderToStore; a
        // null channel gives conformOrderTonull through string concatenation.
        uploadEvent("conformOrderTo" + channel, map);
    }

    @Override
    public void recordPayResult(String channel, String productId, String uid, String orderId, String result, String errorCode) {
        Map<String, String> map = new HashMap<>(6);
        map.put("productid", productId);
        map.put("uid", uid);
        map.put("orderid", orderId);
        map.put("result", result);
        map.put("errorCode", errorCode);
        // Same naming scheme as conform orders: channel Store gives payToStore; all five values
        // are sent as given.
        uploadEvent("payTo" + channel, map);
    }

    @Override
    public void recordNetworkError(String url, String error, String msg, Map<String, String> params) {
        // params must be non-null and mutable, since entries are put into it directly; url,
        // errorCode and errorMsg overwrite any keys of the same name the caller set.
        params.put("url", url);
        params.put("errorCode", error);
        params.put("errorMsg", msg);
        uploadEvent("sdkNetworkError", params);
    }

    @Override
    public void recordErrorWithApj(String key, String error, String uid, boolean isApj) {
        Map<String, String> paramMap = new HashMap<>(5);
        if (!TextUtils.isEmpty(error)) {
            paramMap.put("error", error);
        }
        if (!TextUtils.isEmpty(uid)) {
            paramMap.put("uid", uid);
        }
        // type is only APJ or absent; with isApj false and both error and uid empty, the upload
        // holds versionCode alone.
        if (isApj) {
            paramMap.put("type", "APJ");
        }

        uploadEvent(key, paramMap);
    }

    @Override
    public void recordEventWithMap(String key, String error, Map<String, String> paramMap) {
        // error is passed as the error code and the message is always an empty string; paramMap
        // may be null because uploadNetError replaces it.
        uploadNetError(key, error, "", paramMap);
    }

    @Override
    public void recordTypeUid(String key, String uid, boolean isApj) {
        // Same as recordErrorWithApj without the error field: uid when non-empty, type APJ when
        // isApj.
        Map<String, String> paramMap = new HashMap<>(4);
        if (!TextUtils.isEmpty(uid)) {
            paramMap.put("uid", uid);
        }
        if (isApj) {
            paramMap.put("type", "APJ");
        }
        uploadEvent(key, paramMap);
    }

    @Override
    public void recordEventWithUserInfo(String key, Map<String, String> paramMap) {
        // The session user is read before the map is chosen; a null user leaves uid out.
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        Map<String, String> params = null;
        if (paramMap == null) {
            params = new HashMap<>(16);
        } else {
            // The caller's map is used as is, not copied, so the session uid and versionCode are
            // written into it; AdEventRecorder.recordEventWithUser copies instead.
            params = paramMap;
        }

        if (userInfo != null) {
            params.put("uid", userInfo.getUid());
        }
        uploadEvent(key, params);
    }

    @Override
    public void recordClickDeleteNowButton() {
        uploadNamedEvent("clickDeleteNowButtonOnRestoreAccountView");
    }

    @Override
    public void recordClickSetMigrateCode() {
        uploadNamedEvent("clickSetMigrateCodeButton");
    }

    @Override
    public void recordClickSaveMigrateCode() {
        uploadNamedEvent("clickSaveButtonOnMigrateCodeView");
    }

    @Override
    public void recordClickLoginMigrateCode() {
        uploadNamedEvent("clickLoginButtonOnMigrateCodeLoginView");
    }

    @Override
    public void recordClickLoginMigrateTips() {
        uploadNamedEvent("clickLoginButtonOnMigrateCodeLoginTipsView");
    }

    @Override
    public void recordClickCancelMigrateTips() {
        uploadNamedEvent("clickCancelButtonOnMigrateCodeLoginTipsView");
    }

    @Override
    public void recordClickPpTipsLogin() {
        uploadNamedEvent("clickPPTipsOnLoginPage");
    }

    @Override
    public void recordGetObb() {
        // null is allowed here; uploadEvent creates the map.
        uploadEvent("getObb", null);
    }

    @Override
    public void recordObbMatch() {
        // Like recordGetObb, these pass null and rely on uploadEvent to create the map.
        uploadEvent("obbMatch", null);
    }

    @Override
    public void recordLoginByShareCode() {
        uploadEvent("loginByShareCode", null);
    }

    @Override
    public void recordGetConfigFailed() {
        Map<String, String> paramMap = new HashMap<>(2);
        // ndid is read from DeviceInfoUtils on every call; this method and
        // recordClickInterfaceRetry differ only in event name.
        String ndid = DeviceInfoUtils.getNdid(context);
        paramMap.put("ndid", ndid);
        uploadEvent("getConfigV2Failed", paramMap);
    }

    @Override
    public void recordClickInterfaceRetry() {
        Map<String, String> paramMap = new HashMap<>(2);
        String ndid = DeviceInfoUtils.getNdid(context);
        paramMap.put("ndid", ndid);
        uploadEvent("clickInterfaceRetryButton", paramMap);
    }

    @Override
    public void recordStartSdk() {
        uploadNamedEvent("startSDK");
    }

    @Override
    public void recordNewLoginEvent(String uid) {
        Map<String, String> paramMap = new HashMap<>(2);
        paramMap.put("uid", uid);
        // Same event name that AdEventRecorder.recordNewLogin sends to AdManager; here the params
        // are only uid and versionCode.
        uploadEvent("New_Login", paramMap);
    }

    @Override
    public void recordShowNewGuest(String type, String uid) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("type", type);
        paramMap.put("uid", uid);
        uploadEvent("showNewGuestView", paramMap);
    }

    @Override
    public void recordLoginFail(String type, String way, String error) {
        Map<String, String> paramMap = new HashMap<>(4);
        paramMap.put("type", type);
        paramMap.put("loginway", way);
        paramMap.put("error", error);
        // The failure event carries no uid, unlike loginSuccessSDK; it takes type, way and error
        // only.
        uploadEvent("loginFailSDK", paramMap);
    }

    @Override
    public void recordDisableDeviceShareCode(String result, String deviceName, String time, String osType, String ndid) {
        // The ndid argument is sent under the key deletedNdid and time under lastLoginTime, so key
        // names differ from parameter names.
        Map<String, String> paramMap = new HashMap<>(16);
        paramMap.put("result", result);
        paramMap.put("deviceName", deviceName);
        paramMap.put("lastLoginTime", time);
        paramMap.put("osType", osType);
        paramMap.put("deletedNdid", ndid);
        uploadEvent("disableDeviceShareCode", paramMap);
    }

    @Override
    public void recordDeleteOrder(String channel, String productId, String uid, String orderId, String result, String errorCode) {
        Map<String, String> map = new HashMap<>(6);
        map.put("productid", productId);
        map.put("uid", uid);
        map.put("orderid", orderId);
        map.put("result", result);
        map.put("errorCode", errorCode);
        // deleteTo plus the channel follows the same scheme as payTo and conformOrderTo.
        uploadEvent("deleteTo" + channel, map);
    }

    @Override
    public void recordEventRaw(String key, Map<String, String> paramMap) {
        // paramMap may be null; a non-null map is modified in place by uploadEvent.
        uploadEvent(key, paramMap);
    }

    @Override
    public void recordStartGame() {
        uploadNamedEvent("startGame");
    }

    @Override
    public void recordEventByName(String key) {
        // Any key the caller supplies is uploaded with versionCode as its only parameter.
        uploadNamedEvent(key);
    }

    @Override
    public void recordSlowRequest(String api, Map<String, String> paramMap) {
        // paramMap must be non-null and mutable; url is written into it and overwrites any url
        // entry already there.
        paramMap.put("url", api);
        uploadEvent("sdkSlowRequest", paramMap);
    }

    @Override
    public void recordClickCancel(String type, String uid) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("type", type);
        paramMap.put("uid", uid);
        uploadEvent("clickCancelButton", paramMap);
    }

    @Override
    public void recordClickCreate(String type, String uid, String ndid) {
        Map<String, String> paramMap = new HashMap<>(4);
        paramMap.put("type", type);
        paramMap.put("uid", uid);
        paramMap.put("result", ndid);
        uploadEvent("clickCreateButton", paramMap);
    }

    @Override
    public void recordLoginBeginEvent() {
        // loginBegin is also the event name that AdEventRecorder.recordLoginBegin sends to
        // AdManager.
        uploadNamedEvent("loginBegin");
    }

    @Override
    public void recordClickDeleteDevice(String result) {
        Map<String, String> paramMap = new HashMap<>(2);
        paramMap.put("result", result);
        uploadEvent("clickDeleteDeviceButton", paramMap);
    }

    @Override
    public void recordOpenTermsSubpage(String url, String result) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("url", url);
        paramMap.put("result", result);
        // url and result are sent as given; recordOpenTermsWhenLogin builds the same pair under
        // openTermsViewWhenLogin.
        uploadEvent("openTermsSubpageView", paramMap);
    }

    @Override
    public void recordQueryProductError(String channel, String products, String errorCode) {
        Map<String, String> map = new HashMap<>(3);
        map.put("products", products);
        map.put("errorCode", errorCode);
        // The channel makes the name, e.g. queryProductErrorToStore for channel Store.
        uploadEvent("queryProductErrorTo" + channel, map);
    }

    @Override
    public void recordShowTermsTips() {
        uploadNamedEvent("showTermsTips");
    }

    @Override
    public void recordCallShareOther(String type) {
        Map<String, String> paramMap = new HashMap<>(2);
        paramMap.put("type", type);
        uploadEvent("callShareOtherPlatforms", paramMap);
    }

    @Override
    public void recordShareOtherResult(String type, String result) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("type", type);
        paramMap.put("result", result);
        uploadEvent("shareOtherPlatformsResult", paramMap);
    }

    @Override
    public void recordSupplementOrder(String channel, String productId, String uid) {
        Map<String, String> map = new HashMap<>(3);
        map.put("productid", productId);
        map.put("uid", uid);
        uploadEvent("supplementOrderTo" + channel, map);
    }

    @Override
    public void recordClickEnterGame() {
        uploadNamedEvent("clickEnterGameButton");
    }

    @Override
    public void recordAgreePushTerms(String uid) {
        Map<String, String> paramMap = new HashMap<>(2);
        paramMap.put("uid", uid);
        // agreePushTerms and disagreePushTerms send the same map, holding only uid.
        uploadEvent("agreePushTerms", paramMap);
    }

    @Override
    public void recordEventWithNullMap(String key, String uid) {
        // The map is null here, so uploadNetError builds one holding only versionCode.
        recordEventWithMap(key, uid, null);
    }

    @Override
    public void recordQueryNoConsumeError(String channel, String productId, String error) {
        Map<String, String> map = new HashMap<>(3);
        map.put("productid", productId);
        map.put("error", error);
        uploadEvent("queryNoConsumeErrorTo" + channel, map);
    }

    @Override
    public void recordClickAgreeAll() {
        uploadNamedEvent("clickAgreeAllButton");
    }

    @Override
    public void recordDisagreePushTerms(String uid) {
        Map<String, String> paramMap = new HashMap<>(2);
        paramMap.put("uid", uid);
        uploadEvent("disagreePushTerms", paramMap);
    }

    @Override
    public void recordOpenTermsWhenLogin(String url, String result) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("url", url);
        paramMap.put("result", result);
        uploadEvent("openTermsViewWhenLogin", paramMap);
    }

    @Override
    public void recordSlowPayFlexion(String key, String product, String uid) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("productid", product);
        paramMap.put("uid", uid);
        uploadEvent("slowPayToFlexion", paramMap);
    }

    @Override
    public void recordShowLoginView() {
        uploadNamedEvent("showLoginView");
    }

    @Override
    public void recordObbUnmatch(String result) {
        Map<String, String> paramMap = new HashMap<>(2);
        paramMap.put("result", result);
        uploadEvent("obbUnmatch", paramMap);
    }

    @Override
    public void recordAdid(String adid, String elapsed) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("adid", adid);
        paramMap.put("time", elapsed);
        // elapsed is sent under the key time, as the caller gives it.
        uploadEvent("getAdid", paramMap);
    }

    @Override
    public void recordGetShareCode(String uid, String shareCode, String url) {
        Map<String, String> paramMap = new HashMap<>(2);
        paramMap.put("uid", uid);
        paramMap.put("shareCode", shareCode);
        paramMap.put("imageUrl", url);
        uploadEvent("getShareCode", paramMap);
    }

    @Override
    public void recordOpenPhoneLogin() {
        uploadNamedEvent("openPhoneLoginView");
    }

    @Override
    public void recordInvalidateShareCode(String result) {
        Map<String, String> paramMap = new HashMap<>(16);
        paramMap.put("result", result);
        uploadEvent("invalidateShareCode", paramMap);
    }

    @Override
    public void recordBeginGetProducts(String channel, String products) {
        Map<String, String> map = new HashMap<>(1);
        map.put("products", products);
        // beginGetProductsTo and finishGetProductsTo take the same channel suffix, so a
        // begin/finish pair for one channel shares it.
        uploadEvent("beginGetProductsTo" + channel, map);
    }

    @Override
    public void recordUnbindThird(String uid, String ndid, String isUserAction) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("uid", uid);
        paramMap.put("ndid", ndid);
        // The isUserAction string is sent under the key type, as given.
        paramMap.put("type", isUserAction);
        uploadEvent("unbindThird", paramMap);
    }

    @Override
    public void recordClickAreaPhoneLogin() {
        uploadNamedEvent("clickAreaButtonOnPhoneLoginView");
    }

    @Override
    public void recordClickSetPassword(String uid) {
        Map<String, String> paramMap = new HashMap<>(2);
        paramMap.put("uid", uid);
        uploadEvent("clickSetPasswordButtonOnUserCenter", paramMap);
    }

    @Override
    public void recordFinishGetProducts(String channel, String products) {
        Map<String, String> map = new HashMap<>(1);
        map.put("products", products);
        uploadEvent("finishGetProductsTo" + channel, map);
    }

    @Override
    public void recordClickUnbindThird(String uid, String ndid, String isUserAction) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("uid", uid);
        paramMap.put("ndid", ndid);
        paramMap.put("type", isUserAction);
        // Same map as recordUnbindThird; only the event name clickunbindThirdButton differs.
        uploadEvent("clickunbindThirdButton", paramMap);
    }

    @Override
    public void recordClickSendPhoneLogin() {
        uploadNamedEvent("clickSendButtonOnPhoneLoginView");
    }

    @Override
    public void recordClickChangePassword(String uid) {
        Map<String, String> paramMap = new HashMap<>(2);
        paramMap.put("uid", uid);
        uploadEvent("clickChangePasswordButton", paramMap);
    }

    @Override
    public void recordInvalidProductId(String channel, String products) {
        Map<String, String> map = new HashMap<>(2);
        map.put("products", products);
        uploadEvent("invalidProductIdTo" + channel, map);
    }

    @Override
    public void recordErrorForUid(String key, String uid, String error) {
        Map<String, String> paramMap = new HashMap<>(2);
        // uid is put even when null or empty, unlike recordEventWithUidOnly; only error is
        // optional.
        paramMap.put("uid", uid);
        if (!TextUtils.isEmpty(error)) {
            paramMap.put("error", error);
        }
        uploadEvent(key, paramMap);
    }

    @Override
    public void recordClickLoginPhoneLogin() {
        uploadNamedEvent("clickLoginButtonOnPhoneLoginView");
    }

    @Override
    public void recordEventWithNdid(String key) {
        // With a null error, recordEventWithNdidError sends only ndid and versionCode.
        recordEventWithNdidError(key, null);
    }

    @Override
    public void recordCreateShareCode(String shareCode, String imageUrl) {
        Map<String, String> paramMap = new HashMap<>(2);
        paramMap.put("shareCode", shareCode);
        paramMap.put("imageUrl", imageUrl);
        uploadEvent("createShareCode", paramMap);
    }

    @Override
    public void recordErrorForUidAlt(String key, String uid, String error) {
        Map<String, String> paramMap = new HashMap<>(2);
        // Builds the same map as recordErrorForUid.
        paramMap.put("uid", uid);
        if (!TextUtils.isEmpty(error)) {
            paramMap.put("error", error);
        }
        uploadEvent(key, paramMap);
    }

    @Override
    public void recordOpenPhoneBinding() {
        uploadNamedEvent("openPhoneBindingView");
    }

    @Override
    public void recordDeleteGuest(String uid, String ndid) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("uid", uid);
        paramMap.put("ndid", ndid);
        // deleteGuest and clickdeleteGuestButton carry the same uid and ndid pair.
        uploadEvent("deleteGuest", paramMap);
    }

    @Override
    public void recordClickAreaPhoneBinding() {
        uploadNamedEvent("clickAreaButtonOnPhoneBingingView");
    }

    @Override
    public void recordClickDeleteGuest(String uid, String ndid) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("uid", uid);
        paramMap.put("ndid", ndid);
        uploadEvent("clickdeleteGuestButton", paramMap);
    }

    @Override
    public void recordClickSendPhoneBinding() {
        uploadNamedEvent("clickSendButtonOnPhoneBindingView");
    }

    @Override
    public void recordEventWithNdidError(String key, String error) {
        Map<String, String> paramMap = new HashMap<>(3);
        String ndid = DeviceInfoUtils.getNdid(context);
        paramMap.put("ndid", ndid);
        // An empty error string is treated like null and left out.
        if (!TextUtils.isEmpty(error)) {
            paramMap.put("error", error);
        }
        uploadEvent(key, paramMap);
    }

    @Override
    public void recordClickLoginPhoneBinding() {
        uploadNamedEvent("clickLoginButtonOnPhoneBindingView");
    }

    @Override
    public void recordErrorNoExtra(String key, String uid) {
        // A null error means recordErrorForUid sends uid and versionCode only.
        recordErrorForUid(key, uid, null);
    }

    @Override
    public void recordShowFastLogin() {
        uploadNamedEvent("showFastLoginView");
    }

    @Override
    public void recordErrorNoExtraAlt(String key, String uid) {
        // Same as recordErrorNoExtra, but through recordErrorForUidAlt, which builds an identical
        // map.
        recordErrorForUidAlt(key, uid, null);
    }

    @Override
    public void recordOpenFastLoginList() {
        uploadNamedEvent("openFastLoginListView");
    }

    @Override
    public void recordEventWithNdidUid(String key, String uid) {
        Map<String, String> paramMap = new HashMap<>(3);
        String ndid = DeviceInfoUtils.getNdid(context);
        paramMap.put("ndid", ndid);
        // ndid is put without a check, while uid is added only when non-empty.
        if (!TextUtils.isEmpty(uid)) {
            paramMap.put("uid", uid);
        }
        uploadEvent(key, paramMap);
    }

    @Override
    public void recordClickFastLogin() {
        uploadNamedEvent("clickFastLoginButton");
    }

    @Override
    public void recordEventWithUidOnly(String key, String uid) {
        Map<String, String> paramMap = new HashMap<>(2);
        // With a null or empty uid the event carries versionCode alone.
        if (!TextUtils.isEmpty(uid)) {
            paramMap.put("uid", uid);
        }
        uploadEvent(key, paramMap);
    }

    @Override
    public void recordClickFastOtherLogin() {
        uploadNamedEvent("clickFastOtherLoginButton");
    }

    @Override
    public void recordClickDeleteToken() {
        uploadNamedEvent("clickDeleteTokenButton");
    }

    @Override
    public void recordClickNewLogin() {
        uploadNamedEvent("clickNewLoginButton");
    }

    @Override
    public void recordShowUserCenter() {
        uploadNamedEvent("showUserCenterView");
    }

    @Override
    public void recordClickChangeAccount() {
        uploadNamedEvent("clickChangeAccountButton");
    }

    @Override
    public void recordClickBindAccount() {
        uploadNamedEvent("clickBindAccountButton");
    }

    @Override
    public void recordClickNewGuest() {
        uploadNamedEvent("clickNewGuestButton");
    }
}
