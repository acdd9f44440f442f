package com.wellevia.global.core.moudle.record.impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.utils.DeviceInfoUtils;
import com.wellevia.global.core.utils.LocaleUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The event parameters the DFGA and ad recorders build. */
@RunWith(RobolectricTestRunner.class)
public class RecordersTest {
    private final Context mContext = AppContextHolder.getContext();
    private final String mVersion = String.valueOf(DeviceInfoUtils.getVersionCode(mContext));

    @After
    public void tearDown() {
        SdkSession.getInstance().clearUserInfo();
    }

    private void login(String uid) {
        LoginBean user = new LoginBean();
        user.setUid(uid);
        SdkSession.getInstance().setUserFromLogin(user);
    }

    static void assertDfga(int back, String name, String params) {
        List<DfgaPlatform.Event> events = DfgaPlatform.getInstance().getEvents();
        DfgaPlatform.Event event = events.get(events.size() - 1 - back);
        assertEquals(name + " " + params, event.name + " " + new TreeMap<>(event.params));
    }

    private void assertAd(String event) {
        List<String> events = AppsFlyerLib.getInstance().getLoggedEvents();
        assertEquals(event.replace("versionCode=V", "versionCode=" + mVersion), events.get(events.size() - 1));
    }

    @Test
    public void dfgaEvents() {
        DfgaEventRecorder recorder = new DfgaEventRecorder();
        String device = "language=" + LocaleUtils.getLanguageCode(LocaleUtils.getLocale(mContext)) + ", ndid="
                + DeviceInfoUtils.getNdid(mContext) + ", ostype=" + DeviceInfoUtils.getOsType();
        recorder.recordAnnouncement(2);
        login("u1");
        recorder.recordAnnouncement(2);
        recorder.recordAnnouncement(1);
        assertDfga(2, "getAnnouncementAfterLogin", "{" + device + ", versionCode=" + mVersion + "}");
        assertDfga(1, "getAnnouncementAfterLogin", "{" + device + ", uid=u1, versionCode=" + mVersion + "}");
        assertDfga(0, "getAnnouncementBeforeLogin", "{" + device + ", versionCode=" + mVersion + "}");

        Map<String, String> params = new HashMap<>();
        params.put("api", "/sdk/pay");
        recorder.recordEventWithMap("netFail", "500", params);
        recorder.recordEventWithNullMap("netFailUid", "u1");
        assertDfga(1, "netFail", "{api=/sdk/pay, errCode=500, errMsg=, lib=retrofit 2.4.0, versionCode=" + mVersion + "}");
        assertDfga(0, "netFailUid", "{errCode=u1, errMsg=, lib=retrofit 2.4.0, versionCode=" + mVersion + "}");

        recorder.recordAdid("ad-1", "12.5ms");
        recorder.recordErrorWithApj("regFail", "", "u1", true);
        recorder.recordPayResult("Honor", "gem", "u1", "o1", "failed", "60090");
        recorder.recordRestart();
        assertDfga(3, "getAdid", "{adid=ad-1, time=12.5ms, versionCode=" + mVersion + "}");
        assertDfga(2, "regFail", "{type=APJ, uid=u1, versionCode=" + mVersion + "}");
        assertDfga(1, "payToHonor", "{errorCode=60090, orderid=o1, productid=gem, result=failed, uid=u1, versionCode=" + mVersion + "}");
        assertDfga(0, "onRestart", "{}");
    }

    @Test
    public void adEvents() {
        AdEventRecorder recorder = new AdEventRecorder();
        recorder.recordEventWithIds("u1", "r1", "s1", "Create_Role", "Hero");
        assertAd("Create_Role {eventValue=Hero, roleid=r1, serverid=s1, uid=u1}");
        recorder.recordRegistration("u1", "email");
        assertAd("af_complete_registration {fb_registration_method=email, uid=u1, versionCode=V}");
        recorder.recordContentView("u1", "r1", "s1", "c9", "USD");
        assertAd("af_content_view {fb_content_id=c9, fb_currency=USD, roleid=r1, serverid=s1, uid=u1, versionCode=V}");
        recorder.recordLoginBegin();
        assertAd("loginBegin {versionCode=V}");

        login("u9");
        Map<String, String> params = new HashMap<>();
        params.put("uid", "old");
        params.put("item", "gem");
        recorder.recordEventWithUser("shop", params);
        assertAd("shop {item=gem, uid=u9, versionCode=V}");
        assertEquals("old", params.get("uid"));
    }
}
