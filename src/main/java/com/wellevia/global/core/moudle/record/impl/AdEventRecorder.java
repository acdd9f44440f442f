/*
 * Forwards game analytics events to the AdManager singleton and starts that singleton. Most record
 * methods build a small Object-valued map and send it through recordEventWithVersion, which adds
 * versionCode and calls trackEvent. Registration and content view call their own AdManager methods
 * and put versionCode in themselves. The three id-based methods pass uid, roleid and serverid next
 * to a string value and add no versionCode. The class keeps no state: it fetches the context,
 * config values and version code from helpers on each call.
 */
package com.wellevia.global.core.moudle.record.impl;

import com.wellevia.global.ad.AdManager;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.utils.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class AdEventRecorder implements GameEventRecorder {
    @Override
    public void initAdSdk() {
        // Builds the AdManager init config from the app context, the AppsFlyer key read from
        // config as af_dev_key paired with the device ndid, and the Facebook app id, then calls
        // init and start in that one chain.
        AdManager.getInstance().newInitBuilder().setContext(AppContextHolder.getContext()).setAppsFlyerConfig(ConfigReader.getConfigValue(AppContextHolder.getContext(), "af_dev_key"), DeviceInfoUtils.getNdid(AppContextHolder.getContext())).setFacebookAppId(ConfigReader.getConfigValue(AppContextHolder.getContext(), "facebook_app_id", false)).build().init().start();
        // Debug mode and the log tag are set on the singleton after start has already run in the
        // chain above.
        AdManager.getInstance().setDebugMode(true);
        AdManager.getInstance().setLogTag("WelleVia");

    }

    @Override
    public void recordLogin(String uid) {
        Map<String, Object> eventValue = new HashMap<>(3);
        eventValue.put("uid", uid);
        eventValue.put("Login", 1);
        // recordEventWithVersion adds versionCode, so the uploaded Login event carries uid,
        // Login=1 and versionCode.
        recordEventWithVersion("Login", eventValue);
    }

    @Override
    public void recordRegistration(String uid, String registrationMethod) {
        Map<String, Object> eventValue = new HashMap<>(3);
        eventValue.put("uid", uid);
        eventValue.put("versionCode", DeviceInfoUtils.getVersionCode(AppContextHolder.getContext()));
        eventValue.put("fb_registration_method", registrationMethod);
        // Registration does not go through recordEventWithVersion, so versionCode is put into the
        // map by hand just above.
        AdManager.getInstance().trackRegistration(eventValue);
    }

    @Override
    public void recordFirstPay(String uid, String roleId, String serverId) {
        Map<String, Object> eventValue = new HashMap<>(4);
        eventValue.put("uid", uid);
        eventValue.put("roleid", roleId);
        eventValue.put("serverid", serverId);
        recordEventWithVersion( "First_pay", eventValue);
    }

    @Override
    public void recordEventWithIds(String uid, String roleId, String serverId, String eventName, String eventValue) {
        Map<String, Object> extraValue = new HashMap<>(6);
        extraValue.put("uid", uid);
        extraValue.put("roleid", roleId);
        extraValue.put("serverid", serverId);
        // No versionCode is added on this path; eventValue goes as a plain string next to the
        // uid/roleid/serverid map.
        AdManager.getInstance().trackEventWithIds( eventName, eventValue, extraValue);
    }

    @Override
    public void recordEvent(String eventName, Map<String, Object> eventMap) {
        // recordEventWithVersion changes the caller's map in place, so it must be mutable or null.
        recordEventWithVersion( eventName, eventMap);
    }

    @Override
    public void recordOpen() {
        Map<String, Object> eventValue = new HashMap<>(2);
        eventValue.put("open", 1);
        recordEventWithVersion("open", eventValue);
    }

    @Override
    public void recordNewLogin(String uid) {
        Map<String, Object> eventValue = new HashMap<>(3);
        eventValue.put("uid", uid);
        eventValue.put("New_Login", 1);
        recordEventWithVersion("New_Login", eventValue);
    }

    @Override
    public void recordEventWithIdsAd(String uid, String roleId, String serverId, String eventName, String eventValue) {
        Map<String, Object> extraValue = new HashMap<>(6);
        extraValue.put("uid", uid);
        extraValue.put("roleid", roleId);
        extraValue.put("serverid", serverId);
        AdManager.getInstance().trackEventWithIdsAd( eventName, eventValue, extraValue);
    }

    @Override
    public void recordEventWithUser(String eventName, Map<String, String> paramMap) {
        Map<String, Object> eventMap = null;
        if (paramMap == null) {
            eventMap = new HashMap<>(4);
        } else {
            // Copying into a new Object-valued map leaves the caller's map untouched and lets
            // versionCode be added later; a uid from the session overrides any uid already in
            // paramMap.
            eventMap = new HashMap<>(paramMap);
        }
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        if (userInfo != null) {
            eventMap.put("uid", userInfo.getUid());
        }
        recordEventWithVersion(eventName, eventMap);
    }

    @Override
    public void recordLoginBegin() {
        recordEventWithVersion("loginBegin", null);
    }

    @Override
    public void recordEventWithIdsAdCustom(String uid, String roleId, String serverId, String eventName, String eventValue) {
        Map<String, Object> extraValue = new HashMap<>(6);
        extraValue.put("uid", uid);
        extraValue.put("roleid", roleId);
        extraValue.put("serverid", serverId);
        AdManager.getInstance().trackEventWithIdsAdCustom( eventName, eventValue, extraValue);
    }

    @Override
    public void recordEventWithVersion(String eventName, Map<String, Object> eventMap) {
        // A null map, as sent by recordLoginBegin, is replaced so the event still carries
        // versionCode; a non-null map is changed in place.
        if (eventMap == null) {
            eventMap = new HashMap<>(1);
        }
        eventMap.put("versionCode", DeviceInfoUtils.getVersionCode(AppContextHolder.getContext()));
        AdManager.getInstance().trackEvent(eventName, eventMap);
    }

    @Override
    public void recordContentView(String uid, String roleId, String serverId, String contentId, String contentData) {
        Map<String, Object> extraValue = new HashMap<>(6);
        extraValue.put("uid", uid);
        extraValue.put("roleid", roleId);
        extraValue.put("serverid", serverId);
        extraValue.put("versionCode", DeviceInfoUtils.getVersionCode(AppContextHolder.getContext()));
        extraValue.put("fb_content_id", contentId);
        extraValue.put("fb_currency", contentData);
        // Content view also skips recordEventWithVersion and sets versionCode itself.
        AdManager.getInstance().trackContentView(extraValue);
    }

}
