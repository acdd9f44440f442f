/*
 * Sends the game's tracking calls through the game and UI bridges and checks the event each one
 * leaves with the DFGA platform. For the ad call it checks the last event logged by AppsFlyerLib
 * instead, and it also checks that init starts the recorders. setUp points both bridge singletons
 * at a fresh activity, reads the version code and starts the pay recorders; tearDown clears the
 * user. assertEvent counts back from the newest event, so each test checks its calls by their
 * position in call order.
 */
package com.wellevia.global.core.moudle.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appsflyer.AppsFlyerLib;
import com.wellevia.backend.BackendServer;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.bridge.GlobalSDKUnityBridge;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeGame;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeUI;
import com.wellevia.global.bridge.GlobalUnityActivity;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.utils.DeviceInfoUtils;
import com.wellevia.global.core.ui.ScreenDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The game's track calls through both bridges, each ending in an event that the DFGA stand-in or
 * the ad service behind AdManager receives; init starting the recorders.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private GlobalUnityActivity mActivity;
    private String mVersion;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        // Both bridges are singletons, so each test points them at its own new activity.
        GlobalSDKUnityBridgeGame.getInstance().mActivity = mActivity;
        GlobalSDKUnityBridgeUI.getInstance().mActivity = mActivity;
        mVersion = String.valueOf(DeviceInfoUtils.getVersionCode(mActivity));
        PayRecorder.getInstance().startRecorders();
    }

    @After
    public void tearDown() {
        SdkSession.getInstance().clearUserInfo();
    }

    /**
     * back 0 is the newest event and 1 the one before it; asking further back than the list holds
     * throws IndexOutOfBoundsException.
     */
    private static DfgaPlatform.Event last(int back) {
        List<DfgaPlatform.Event> events = DfgaPlatform.getInstance().getEvents();
        return events.get(events.size() - 1 - back);
    }

    private void assertEvent(int back, String name, String params) {
        DfgaPlatform.Event event = last(back);
        // Every event checked in this test class is expected on task 4.
        assertEquals(4, event.taskId);
        assertEquals(name, event.name);
        // The literal versionCode=V in the expected text becomes the real version code. The
        // TreeMap sorts the event's keys to match the alphabetical expected text.
        assertEquals(params.replace("versionCode=V", "versionCode=" + mVersion), new java.util.TreeMap<>(event.params).toString());
    }

    @Test
    public void initStartsTheRecordersAndSendsItsRecords() throws Exception {
        // Init talks to the back end, so the server runs only around init and is stopped even if
        // the wait throws.
        BackendServer.start();
        try {
            InternalCache.getInstance().setLoginCallback(new IGlobalSdkAPICallback.ILoginCallback() {
                @Override public void onLoginSuccess(com.wellevia.global.core.bean.UserInfo userInfo) { }
                @Override public void onLoginFail(int code, String msg, String lastLoginId) { }
                @Override public void onLoginCancel() { }
            });
            InternalCache.getInstance().setLogoutCallback(() -> { });
            boolean[] finished = new boolean[1];
            // The callback sets the flag and the wait polls it, because init can finish after the
            // call returns.
            GlobalSDKUnityBridgeGame.getInstance().initSdk(() -> finished[0] = true);
            ScreenDriver.await(() -> finished[0]);
        } finally {
            BackendServer.stop();
        }
        // The config the DFGA platform received must begin with task 4, version 2.78.0, app
        // 1001/1001 and channel 1.
        assertTrue(DfgaPlatform.getInstance().getConfig().toString().startsWith("task 4 2.78.0, app 1001/1001, channel 1"));
        StringBuilder names = new StringBuilder();
        for (DfgaPlatform.Event event : DfgaPlatform.getInstance().getEvents()) {
            names.append(event.name).append(' ');
        }
        // Names are joined in recorded order, so getAdid, startSDK and startGame must be adjacent
        // and in that order.
        assertTrue(names.toString(), names.toString().contains("getAdid startSDK startGame"));
        assertTrue(AppsFlyerLib.getInstance().toString().contains("devKey=localDevKey"));
    }

    @Test
    public void gameAndSceneEventsGoToDfgaWithTheUser() {
        LoginBean user = new LoginBean();
        user.setUid("u7");
        // A logged-in user makes uid=u7 appear in the game events below.
        SdkSession.getInstance().setUserFromLogin(user);
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        // The JSON parameters are flattened into the event next to uid and versionCode.
        game.sdkTrackEvent("levelUp", "{\"level\":\"5\"}");
        assertEvent(0, "levelUp", "{level=5, uid=u7, versionCode=V}");
        game.trackEventAddExtraDeviceInfo("{\"gpu\":\"mali\"}");
        assertEvent(0, "addExtraDeviceInfo", "{gpu=mali, uid=u7, versionCode=V}");
        // The launcher coming back starts a new DFGA session.
        Robolectric.buildActivity(GlobalUnityActivity.class).setup().stop().restart();
        assertEvent(0, "onRestart", "{}");
        // The scene name and code are added as sceneName and sceneCode beside the extra JSON
        // fields.
        game.trackEnterGameScene("town", 3, "{\"weather\":\"rain\"}");
        assertEvent(0, "enterGameScene", "{sceneCode=3, sceneName=town, uid=u7, versionCode=V, weather=rain}");
        game.trackEventExitGameScene();
        assertEvent(0, "exitGameScene", "{uid=u7, versionCode=V}");
    }

    @Test
    public void roleEventsCarryTheRole() {
        GlobalSDKUnityBridge ui = GlobalSDKUnityBridgeUI.getInstance();
        // Five role calls, checked from oldest (back 4) to newest (back 0). No user is set, so no
        // uid appears, and logout and update carry no level or order id.
        ui.trackEventRoleCreate("r1", "Hero", "1", "s1", "o1", "x");
        ui.trackEventRoleLogin("r1", "Hero", "2", "s1", "o2", "x");
        ui.trackEventRoleLoginError("r1", "Hero", "2", "s1", "o3", "timeout");
        ui.trackEventRoleLogout("r1", "Hero", "s1", "bye");
        ui.trackEventRoleUpdate("r1", "Hero2", "s2", "up");
        assertEvent(4, "roleCreate", "{extra=x, orderid=o1, roleid=r1, rolelevel=1, rolename=Hero, serverid=s1, versionCode=V}");
        assertEvent(3, "roleLogin", "{extra=x, orderid=o2, roleid=r1, rolelevel=2, rolename=Hero, serverid=s1, versionCode=V}");
        assertEvent(2, "roleLoginError", "{extra=timeout, orderid=o3, roleid=r1, rolelevel=2, rolename=Hero, serverid=s1, versionCode=V}");
        assertEvent(1, "roleLogout", "{extra=bye, roleid=r1, rolename=Hero, serverid=s1, versionCode=V}");
        assertEvent(0, "roleUpdate", "{extra=up, roleid=r1, rolename=Hero2, serverid=s2, versionCode=V}");
    }

    @Test
    public void gameStatusBecomesBeginSuccessErrorAndOtherValuesThrow() {
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        // Status 0, 1 and 2 become begin, success and error in the event's status field.
        game.trackGameGetServerListEvent(0, "aws1", "e0");
        game.trackGameResReqEvent(1, "res1", "e1");
        game.trackGameUpdateAssetEvent(2, "asset1", "e2");
        game.trackGameResDecEvent(1, "e3");
        assertEvent(3, "gameGetServerList", "{awsUuid=aws1, extInfo=e0, status=begin, versionCode=V}");
        assertEvent(2, "gameResReq", "{extInfo=e1, resUuid=res1, status=success, versionCode=V}");
        assertEvent(1, "gameUpdateAsset", "{assetUuid=asset1, extInfo=e2, status=error, versionCode=V}");
        assertEvent(0, "gameResDec", "{extInfo=e3, status=success, versionCode=V}");
        int count = DfgaPlatform.getInstance().getEvents().size();
        // 3 and -1 fall outside that mapping and must throw IllegalStateException naming the
        // value.
        for (int status : new int[]{3, -1}) {
            try {
                game.trackGameResDecEvent(status, "bad");
                fail("status " + status + " must throw");
            } catch (IllegalStateException expected) {
                assertEquals("Unexpected value: " + status, expected.getMessage());
            }
        }
        // A rejected status leaves no event behind; the count is unchanged.
        assertEquals(count, DfgaPlatform.getInstance().getEvents().size());
    }

    @Test
    public void adEventGoesToAdManagerWithTheVersion() {
        // The ad event goes to AppsFlyerLib rather than DFGA, with versionCode added beside its
        // JSON values.
        GlobalSDKUnityBridgeUI.getInstance().trackEventAD("purchase", "{\"value\":9.5,\"item\":\"gem\"}");
        List<String> events = AppsFlyerLib.getInstance().getLoggedEvents();
        assertEquals("purchase {item=gem, value=9.5, versionCode=" + mVersion + "}", events.get(events.size() - 1));
    }
}
