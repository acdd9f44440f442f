/*
 * Calls DfgaEventRecorder directly and checks the name and sorted parameters of each DFGA event it
 * sends: announcements before and after login with device fields, the ad id, an error event and a
 * pay result. assertDfga counts back from the newest event. tearDown clears the user so a uid set
 * here does not reach later tests.
 */
package com.wellevia.global.core.moudle.record.impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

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

import java.util.List;
import java.util.TreeMap;

/** The event parameters the DFGA recorder builds for events the jobs send (the ad events: TrackingTest). */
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

    @Test
    public void dfgaEvents() {
        DfgaEventRecorder recorder = new DfgaEventRecorder();
        // The device fields the announcement events carry, built from the same utilities so the
        // expected text matches this device.
        String device = "language=" + LocaleUtils.getLanguageCode(LocaleUtils.getLocale(mContext)) + ", ndid="
                + DeviceInfoUtils.getNdid(mContext) + ", ostype=" + DeviceInfoUtils.getOsType();
        // An argument of 2 records getAnnouncementAfterLogin and 1 records
        // getAnnouncementBeforeLogin. uid follows the login state, yet the before-login event
        // leaves it out even while u1 is logged in.
        recorder.recordAnnouncement(2);
        login("u1");
        recorder.recordAnnouncement(2);
        recorder.recordAnnouncement(1);
        assertDfga(2, "getAnnouncementAfterLogin", "{" + device + ", versionCode=" + mVersion + "}");
        assertDfga(1, "getAnnouncementAfterLogin", "{" + device + ", uid=u1, versionCode=" + mVersion + "}");
        assertDfga(0, "getAnnouncementBeforeLogin", "{" + device + ", versionCode=" + mVersion + "}");

        recorder.recordAdid("ad-1", "12.5ms");
        // With the last argument true the event gets type=APJ, and the empty second argument adds
        // no field.
        recorder.recordErrorWithApj("regFail", "", "u1", true);
        // The channel Honor names the event payToHonor, and the remaining arguments become
        // productid, uid, orderid, result and errorCode.
        recorder.recordPayResult("Honor", "gem", "u1", "o1", "failed", "60090");
        assertDfga(2, "getAdid", "{adid=ad-1, time=12.5ms, versionCode=" + mVersion + "}");
        assertDfga(1, "regFail", "{type=APJ, uid=u1, versionCode=" + mVersion + "}");
        assertDfga(0, "payToHonor", "{errorCode=60090, orderid=o1, productid=gem, result=failed, uid=u1, versionCode=" + mVersion + "}");
    }
}
