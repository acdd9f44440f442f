/*
 * Sends redemption-key screen, button and verification events to the Dfga analytics platform. A
 * single shared instance is reached through getInstance. Every report method goes through
 * sendEvent, which adds the app's versionCode to the parameters, logs the event and uploads it
 * with event type 4.
 */
package com.wellevia.global.core.cdk.stats;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.utils.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class CdkStatistics {
    /**
     * The holder class is loaded only when getInstance first reads it, so the instance is created
     * lazily, and JVM class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static final CdkStatistics INSTANCE = new CdkStatistics();
    }

    public static CdkStatistics getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void sendEvent(Context context, String event, Map<String, String> paramMap) {
        // A null map is replaced so versionCode can always be added; a map the caller passes in is
        // changed in place and gains the versionCode key.
        if (paramMap == null) {
            paramMap = new HashMap<>(1);
        }
        // 上报版本号
        paramMap.put("versionCode", String.valueOf(DeviceInfoUtils.getVersionCode(context)));
        Logger.info("dfga event name: " + event + ", params: " + paramMap);
        DfgaPlatform.getInstance().uploadEvent(context, 4, event, paramMap);
    }

    private void sendSimpleEvent(Context context, String event) {
        // Each simple event gets a fresh map, so parameters never carry over between events.
        sendEvent(context, event, new HashMap<>(2));
    }

    // 打开兑换码界面
    public void reportOpenCdkView(Context context) {
        sendSimpleEvent(context, "openCDKeyView");
    }

    // 打开重试界面
    public void reportOpenRetryView(Context context, String errorCode) {
        sendSimpleEvent(context, "openCDKeyRetryView");
    }

    // 兑换码验证成功
    public void reportVerifySuccess(Context context, String uid, String cdkey) {
        // Besides uid and cdkey, sendEvent adds versionCode, so the event carries three
        // parameters.
        Map<String, String> params = new HashMap<>(3);
        params.put("uid", uid);
        params.put("cdkey", cdkey);
        sendEvent(context, "verifyCDKeySuccess", params);
    }

    // 兑换码验证失败
    public void reportVerifyFail(Context context, String uid, String cdkey, String reason) {
        Map<String, String> params = new HashMap<>(4);
        params.put("uid", uid);
        params.put("cdkey", cdkey);
        // The failure reason is sent under the key "failreason".
        params.put("failreason", reason);
        sendEvent(context, "verifyCDKeyFail", params);
    }

    // 点击提交按钮
    public void reportClickSubmit(Context context) {
        sendSimpleEvent(context, "clickCDKeySubmitButton");
    }

    // 点击重试按钮
    public void reportClickRetry(Context context) {
        sendSimpleEvent(context, "clickCDKeyRetryButton");
    }

    // 点击关闭按钮
    public void reportClickClose(Context context) {
        sendSimpleEvent(context, "clickCDKeyCloseButton");
    }
}
