/*
 * Drives the game-facing bridge singletons, GlobalSDKUnityBridgeGame and GlobalSDKUnityBridgeUI,
 * on a Robolectric activity against the back end that BackendServer starts before each test and
 * stops after it. setUp points both bridges at one new GlobalUnityActivity and registers empty
 * login and logout callbacks, which initSdk checks for before it starts. The init helper counts
 * finish callbacks in mFinished and waits for a new one. The tests can therefore chain several
 * inits and check SdkSession, ConfigCache, scheduled alarms and started activities between them.
 * tearDown puts back the default time zone and the appId config value that tests change.
 */
package com.wellevia.global.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.wellevia.global.core.ui.ScreenDriver.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.LocaleList;
import android.os.Process;
import android.widget.Button;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.wellevia.backend.BackendServer;
import com.wellevia.backend.GlobalBackend;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.Header;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.store.ConfigCache;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.utils.LocaleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The game's calls through the two bridges: init against the stand-in server, its offline
 * fallback, and the info calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSDKUnityBridgeTest {
    private GlobalUnityActivity mActivity;
    /**
     * Gets one entry per finished init; init compares the size before and after, so it still works
     * when one test runs init several times.
     */
    private final List<String> mFinished = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built so the first init can reach the back end;
        // offlineInitUsesTheSavedConfigOrFinishesUnagreed stops it again to take the offline path.
        BackendServer.start();
        mActivity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        // Both bridges are singletons that outlive a single test, so each test points them at its
        // own activity before calling them.
        GlobalSDKUnityBridgeGame.getInstance().mActivity = mActivity;
        GlobalSDKUnityBridgeUI.getInstance().mActivity = mActivity;
        // initSdk throws IllegalStateException when a required callback is missing, as
        // initWithoutBothCallbacksThrows shows for the logout one; these callbacks do nothing
        // because the tests here only watch init.
        InternalCache.getInstance().setLoginCallback(new IGlobalSdkAPICallback.ILoginCallback() {
            @Override public void onLoginSuccess(UserInfo userInfo) { }
            @Override public void onLoginFail(int code, String msg, String lastLoginId) { }
            @Override public void onLoginCancel() { }
        });
        InternalCache.getInstance().setLogoutCallback(() -> { });
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        // Passing null makes TimeZone fall back to the system default on next use, undoing the
        // America/New_York zone set in infoCallsAnswerThroughBothBridges.
        TimeZone.setDefault(null);
        // Tests may change appId through setConfigAppID; this puts back 1001, the id
        // infoCallsAnswerThroughBothBridges passes to GlobalBackend.
        ConfigReader.setValue("appId", "1001");
    }

    /**
     * Runs one initSdk and blocks in ScreenDriver.await until its finish callback has added an
     * entry; before is read first, so with size 1 beforehand the helper waits for size 2 and not
     * for an earlier callback.
     */
    private void init(GlobalSDKUnityBridge bridge) throws InterruptedException {
        int before = mFinished.size();
        bridge.initSdk(() -> mFinished.add("finish"));
        await(() -> mFinished.size() > before);
    }

    @Test
    public void initThroughBothBridgesFetchesSavesAndSchedules() throws Exception {
        // Allows the exact alarm that init schedules, which is counted below as exactly one.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        GlobalSDKUnityBridgeGame.getInstance().setLanguage("fr");
        // The help URL asserted below must carry appId=2002, so setConfigAppID has to come before
        // init for the request to use it.
        GlobalSDKUnityBridgeGame.getInstance().setConfigAppID("2002");
        init(GlobalSDKUnityBridgeGame.getInstance());

        SdkSession session = SdkSession.getInstance();
        assertEquals("fr", session.getDefaultLanguage());
        assertTrue(session.getHelpUrl(), session.getHelpUrl().contains("appId=2002"));
        assertTrue(session.isConfigLoaded());
        assertTrue(session.isGuestEnabled());
        assertEquals(10000, session.getTimeoutMillis());
        // The language is kept both in the session and in the config ConfigCache saves, which the
        // offline test loads back.
        assertEquals("fr", ConfigCache.getInstance().loadInitConfig(mActivity).getLanguageDefault());
        assertNotNull(ConfigCache.getInstance().loadThirdConfig(mActivity));
        AlarmManager alarms = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // The UI bridge's init finishes too, bringing mFinished to two entries.
        init(GlobalSDKUnityBridgeUI.getInstance());
        assertEquals(2, mFinished.size());
    }

    @Test
    public void initWithoutBothCallbacksThrows() {
        // Only the logout callback is removed, and the exception message names it, trailing space
        // included.
        InternalCache.getInstance().setLogoutCallback(null);
        try {
            // This finish callback fails the test if it ever runs, so the throw has to come before
            // init does any work.
            GlobalSDKUnityBridgeGame.getInstance().initSdk(() -> fail("no init without callbacks"));
            fail("IllegalStateException expected");
        } catch (IllegalStateException expected) {
            assertEquals("RegisterLogoutCallback ", expected.getMessage());
        }
    }

    @Test
    public void offlineInitUsesTheSavedConfigOrFinishesUnagreed() throws Exception {
        // With the back end down and nothing saved yet, init still finishes but leaves the config
        // unloaded.
        BackendServer.stop();
        init(GlobalSDKUnityBridgeGame.getInstance());
        assertFalse("nothing saved yet", SdkSession.getInstance().isConfigLoaded());

        // One online init with language de saves a config; the offline init after it must load
        // that copy, and clearing the session's language first shows that de comes from the saved
        // config.
        BackendServer.start();
        GlobalSDKUnityBridgeGame.getInstance().setLanguage("de");
        init(GlobalSDKUnityBridgeGame.getInstance());
        BackendServer.stop();
        SdkSession.getInstance().setDefaultLanguage(null);
        init(GlobalSDKUnityBridgeGame.getInstance());
        assertTrue(SdkSession.getInstance().isConfigLoaded());
        assertEquals("de", SdkSession.getInstance().getDefaultLanguage());
    }

    @Test
    public void gdprRegionShowsTheConsentScreenOnce() throws Exception {
        // A German locale counts as a GDPR region, so the first init starts ActivityPrivacyPolicy.
        LocaleList.setDefault(LocaleList.forLanguageTags("de-DE"));
        init(GlobalSDKUnityBridgeGame.getInstance());
        Intent consent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ActivityPrivacyPolicy.class.getName(), consent.getComponent().getClassName());

        ActivityPrivacyPolicy screen = Robolectric.buildActivity(ActivityPrivacyPolicy.class, consent).setup().get();
        // Back alone does not close the consent screen; only a button answer does.
        screen.onBackPressed();
        assertFalse("the consent screen waits for its answer", screen.isFinishing());
        // The third child of the fragment's layout is the refusing button, as the AppsFlyer string
        // below shows with dataUsage=false.
        LinearLayout layout = (LinearLayout) screen.getSupportFragmentManager().getFragments().get(0).getView();
        ((Button) layout.getChildAt(2)).performClick();
        assertTrue(screen.isFinishing());
        // The refusal reaches the ad attribution service.
        assertTrue(AppsFlyerLib.getInstance().toString().contains("consent=gdpr=true dataUsage=false"));

        // A second init after the answer starts no consent screen, so the answer is kept and the
        // screen shows once.
        init(GlobalSDKUnityBridgeGame.getInstance());
        assertEquals(null, shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void infoCallsAnswerThroughBothBridges() throws Exception {
        LocaleList.setDefault(LocaleList.forLanguageTags("en-US,fr"));
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        // getLocalLanguages returns the locale list as a JSON array of tags, in the device's
        // order.
        assertEquals("[\"en-US\",\"fr\"]", game.getLocalLanguages());
        assertEquals("2.78.0", game.sdkVersion());
        assertEquals(1, game.getMediaId());
        assertEquals(1, game.getPayChannelId());
        assertFalse(game.examinStatus());
        // The operator puts the build under review; the next init tells.
        GlobalBackend.setUnderReview("1001", true);
        // examinStatus stays false until an init fetches the changed flag from the back end;
        // finally sets the flag back so later tests see it false.
        try {
            init(game);
            assertTrue(game.examinStatus());
        } finally {
            GlobalBackend.setUnderReview("1001", false);
        }
        assertTrue(game.getDFUniqueIDs().contains("udid"));
        assertTrue(game.getDeviceSystem().startsWith("Android "));
        assertTrue(Long.parseLong(game.getDeviceRam()) >= 0);
        // With no one logged in, getUserInfo returns an empty string rather than JSON.
        assertEquals("", game.getUserInfo());

        GlobalSDKUnityBridge ui = GlobalSDKUnityBridgeUI.getInstance();
        assertEquals(game.getDeviceModel(), ui.getDeviceModel());
        assertEquals(1, ui.getOsType());
        // getDeeplinkData turns the link's query parameters into a JSON object of string values,
        // in their order in the link.
        assertEquals("{\"id\":\"7\",\"from\":\"mail\"}", ui.getDeeplinkData("game://open?id=7&from=mail", true));
        ui.setAdditionalData("{\"server\":\"s1\"}");
        // Fields given to setAdditionalData show up in getDeviceInfo's JSON.
        assertTrue(ui.getDeviceInfo().contains("\"server\":\"s1\""));
        List<String> answers = new ArrayList<>();
        // The header's time zone: the standard offset in whole hours, however long reading the clock takes.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // Checked 200 times because the header must give -5, New York's standard offset in whole
        // hours, on every pass; one pass with another value fails the test.
        for (int i = 0; i < 200; i++) {
            assertTrue(Header.getHeaderJson().contains("\"deviceTimeZone\":\"-5\""));
        }
        // The three answers below may come later, so the test waits for all three and expects them
        // in call order.
        ui.getPlatform(new IGlobalSdkAPICallback.ICommonCallBack<String>() {
            @Override public void onSuccess(String s) { answers.add(s); }
            @Override public void onFail(int code, String msg) { answers.add("fail " + code); }
        });
        ui.getExternalFilesStatus("role1", (status, path) -> answers.add(status + " " + path.endsWith("role1")));
        ui.getUserLocationInfo(new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
            @Override public void onSuccess(String json) { answers.add(json); }
            @Override public void onFail(int code, String msg) { answers.add("fail " + code); }
        });
        await(() -> answers.size() == 3);
        assertEquals("1", answers.get(0));
        assertEquals("1 true", answers.get(1));
        // The location info also gives -5 for New York, matching the header's time zone.
        assertTrue(answers.get(2), answers.get(2).contains("\"countryCode\":\"US\"") && answers.get(2).contains("\"timeZone\":\"-5\""));
        // killProcess targets this app's own pid, which ShadowProcess records instead of ending
        // the test run.
        ui.killProcess();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void hiddenNavigationBarHidesItOnTheSdkScreens() {
        // The setting is global: an SDK screen created afterwards, here WebViewLoginActivity,
        // starts with the hide-navigation flag on its decor view.
        GlobalSDKUnityBridgeUI.getInstance().setNavigationBarVisibility(false);
        try {
            int flags = Robolectric.buildActivity(com.wellevia.global.login.base.WebViewLoginActivity.class,
                    com.wellevia.global.core.ui.ActivityLogin.getIntent(mActivity, androidx.fragment.app.Fragment.class, null))
                    .create().get().getWindow().getDecorView().getSystemUiVisibility();
            assertTrue((flags & android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        } finally {
            // Set back through the Game bridge; the test relies on both bridges sharing one
            // navigation bar setting.
            GlobalSDKUnityBridgeGame.getInstance().setNavigationBarVisibility(true);
        }
    }

    @Test
    public void setLanguageTakesTheGameTags() {
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        // Pairs of game tag and expected language code: underscores become hyphens for Chinese,
        // zh-HK maps to zh-TW, and en_US comes back lower-cased as en_us.
        String[][] cases = {{"zh_CN", "zh-CN"}, {"zh_TW", "zh-TW"}, {"zh-HK", "zh-TW"}, {"ko", "ko"}, {"en_US", "en_us"}};
        for (String[] c : cases) {
            game.setLanguage(c[0]);
            assertEquals(c[0], c[1], LocaleUtils.getLanguageCode(LocaleUtils.getLocale(mActivity)));
        }
        game.setLanguage("");
        assertEquals("en_us", LocaleUtils.getLocale(mActivity).getLanguage());
    }
}
