/*
 * Drives content, help, web page, share, push and permission features through the UI and game
 * bridges, on top of the game that GameTestBase has started and the test back end. Server state is
 * seeded first through GlobalBackend. Each test then makes a bridge call and either reads the next
 * callback string with next() or inspects the intents Robolectric recorded as started. common()
 * and help() turn SDK callbacks into event strings, login() does a guest login to get a uid, and
 * startedPage() pulls the URL handed to the SDK web view. Stopping the server partway through a
 * test exercises the cached fallbacks.
 */
package com.wellevia.global.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.wellevia.backend.BackendServer;
import com.wellevia.backend.GlobalBackend;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.ui.ScreenDriver;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.moudle.permission.PermissionActivity;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.utils.DeviceInfoUtils;
import com.wellevia.global.login.base.WebViewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Content, help and web pages, share, push and permissions through the two bridges, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentAndWebTest extends GameTestBase {

    /**
     * Serialises any success value with Gson, so assertions can match JSON text, for example "ok
     * [{...}]" for a role list.
     */
    private <T> IGlobalSdkAPICallback.ICommonCallBack<T> common() {
        return new IGlobalSdkAPICallback.ICommonCallBack<T>() {
            @Override public void onSuccess(T t) { mEvents.add("ok " + new Gson().toJson(t)); }
            @Override public void onFail(int code, String msg) { mEvents.add("fail " + code + " " + msg); }
        };
    }

    /**
     * The guest login's success event must be consumed here. Otherwise the caller's next() would
     * read that event instead of its own callback.
     */
    private String login() throws InterruptedException {
        GlobalSDKUnityBridgeGame.getInstance().guestLoginByGame();
        next();
        return SdkSession.getInstance().getUserInfo().getUid();
    }

    @Test
    public void announcementsComeFromTheServerAndFromTheCacheWhenItFails() throws Exception {
        GlobalBackend.addAnnouncementBeforeLogin(7, "Maintenance", "At noon");
        GlobalSDKUnityBridge ui = GlobalSDKUnityBridgeUI.getInstance();
        ui.announcementBeforeLogin(7, this.<AnnounceList>common());
        assertTrue(next().contains("\"title\":\"Maintenance\""));
        login();
        GlobalBackend.addAnnouncementAfterLogin(3, "s1", "en", "Event", "Double drops");
        ui.announcementAfterLogin(3, "en", "s1", this.<AnnounceList>common());
        assertTrue(next().contains("Double drops"));

        // With the server stopped, the same calls must still succeed, so both announcement kinds
        // have to come from what the earlier successful fetches cached.
        BackendServer.stop();
        ui.announcementBeforeLogin(7, this.<AnnounceList>common());
        assertTrue(next().contains("\"title\":\"Maintenance\""));
        ui.announcementAfterLogin(3, "en", "s1", this.<AnnounceList>common());
        assertTrue(next().contains("Double drops"));
    }

    @Test
    public void announcementWithNothingCachedReportsTheFailure() throws Exception {
        // Deleting the cache file of pre-login announcements leaves the failing request nothing to
        // fall back on, so it must report code -1.
        new File(mActivity.getExternalCacheDir(), "AnnounceCache_before").delete();
        BackendServer.stop();
        GlobalSDKUnityBridgeGame.getInstance().announcementBeforeLogin(7, this.<AnnounceList>common());
        assertTrue(next().startsWith("fail -1 "));
    }

    @Test
    public void rolesAndRedeemCodes() throws Exception {
        String uid = login();
        GlobalBackend.addRole(uid, "s1", "r1", "Knight", "12");
        GlobalBackend.addRole(uid, "s2", "r2", "Mage", "3");
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        game.getRoles("s1", this.<List<RoleBean>>common());
        // Only the s1 role comes back. The exact string match also depends on the order in which
        // RoleBean's fields serialise.
        assertEquals("ok [{\"roleId\":\"r1\",\"roleName\":\"Knight\",\"roleLevel\":\"12\",\"serverId\":\"s1\"}]", next());

        GlobalBackend.addRedeemCode("GIFT-1", "100 gems");
        game.redeemCodeVerify("r1", "Knight", "s1", "GIFT-1", "1", "", common());
        assertTrue(next().contains("\"reward\":\"100 gems\""));
        // The second use of the same code is rejected with 30002, so the server remembers that
        // this code was redeemed.
        game.redeemCodeVerify("r1", "Knight", "s1", "GIFT-1", "1", "", common());
        assertEquals("fail 30002 redeem code already used", next());
        game.redeemCodeVerify("r1", "Knight", "s1", "NOPE", "1", "", common());
        assertEquals("fail 30001 invalid redeem code", next());
    }

    private IGlobalSdkAPICallback.IOpenAIHelpCallback help() {
        return new IGlobalSdkAPICallback.IOpenAIHelpCallback() {
            @Override public void onOpen() { mEvents.add("open"); }
            @Override public void onFail(int code, String msg) { mEvents.add("fail " + msg); }
        };
    }

    /** The page the last started SDK web view loads (null when none was started). */
    private String startedPage() {
        // getNextStartedActivity consumes the intent, so each call returns the following start,
        // and null means nothing further was launched.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(WebViewLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The page URL travels inside a nested bundle under fragmentBundle, not as a top-level
        // extra.
        return intent.getBundleExtra("fragmentBundle").getString("loginLoadUrl");
    }

    @Test
    public void helpTypesOneAndTwoOpenTheirConfigPagesAndOthersNothing() throws Exception {
        GlobalSDKUnityBridge ui = GlobalSDKUnityBridgeUI.getInstance();
        ui.openAIHelp(1, "s1", "r1", "3", help());
        assertEquals("open", next());
        Uri page = Uri.parse(startedPage());
        assertEquals("/pages/elva", page.getPath());
        assertEquals("s1", page.getQueryParameter("serverId"));
        assertEquals("r1", page.getQueryParameter("roleId"));
        ui.openAIHelp(2, "s1", "r1", "3", help());
        assertEquals("open", next());
        assertEquals("/pages/faqs", Uri.parse(startedPage()).getPath());
        // Types 3 and 0 start no page and call back nothing, which is why the event list ends up
        // holding only setup's init and the two opens.
        ui.openAIHelp(3, "s1", "r1", "3", help());
        ui.openAIHelp(0, "s1", "r1", "3", help());
        assertNull(startedPage());
        assertEquals(Arrays.asList("init", "open", "open"), mEvents);
    }

    @Test
    public void customerServiceCommunityAndGamePages() throws Exception {
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        game.openCustomerService("s1", "r1", "3");
        Uri service = Uri.parse(startedPage());
        assertEquals("/pages/service", service.getPath());
        assertEquals("3", service.getQueryParameter("gameId"));
        assertEquals("s1", service.getQueryParameter("serverId"));

        // The long 42L ends up as the gameId query text "42" of the started page. onSdkStarted
        // fires on opening and onSdkStopped when terminateCommunity runs.
        game.openCommunityByGameWithType(2, 42L, false, new IGlobalSdkAPICallback.INaverGameCallBack() {
            @Override public void onSdkStarted() { mEvents.add("started"); }
            @Override public void onSdkStopped() { mEvents.add("stopped"); }
            @Override public void onFail(int code, String msg) { mEvents.add("fail " + msg); }
        });
        assertEquals("started", next());
        assertEquals("42", Uri.parse(startedPage()).getQueryParameter("gameId"));
        game.terminateCommunity();
        assertEquals("stopped", next());

        game.openUrlByGame("https://example.com/news", true);
        // peekNextStartedActivity leaves the intent queued so startedPage() can still consume it.
        // The peeked intent then launches a real WebViewLoginActivity to check that its web view
        // actually loads the URL.
        Intent page = shadowOf(mActivity).peekNextStartedActivity();
        assertEquals("https://example.com/news", startedPage());
        WebViewLoginActivity web = Robolectric.buildActivity(WebViewLoginActivity.class, page).setup().get();
        WebView view = web.findViewById(web.getResources().getIdentifier("global_mail_ru_login_view", "id", web.getPackageName()));
        assertEquals("https://example.com/news", shadowOf(view).getLastLoadedUrl());
        // With the flag false the URL goes to an external ACTION_VIEW intent instead of the SDK's
        // web view.
        game.openUrlByGame("https://example.com/shop", false);
        Intent browser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/shop", browser.getDataString());
    }

    @Test
    public void translationUsesTheConfigsKey() throws Exception {
        GlobalSDKUnityBridgeUI.getInstance().translateBySdk("Bonjour", new IGlobalSdkAPICallback.ITranslateCallback() {
            @Override public void onSuccess(String translated) { mEvents.add("ok " + translated); }
            @Override public void onFail(int code, String msg) { mEvents.add("fail " + code); }
        });
        // The regex only requires some non-empty bracketed prefix before the unchanged text, so
        // any "ok [x] Bonjour" passes.
        assertTrue(next().matches("ok \\[.+] Bonjour"));
    }

    /**
     * FileProvider keeps the paths of the first app it served in a static map; each Robolectric
     * test has its own data dir, so the test forgets them (an app process has one data dir).
     */
    public static void forgetFileProviderPaths() throws Exception {
        // Reflection is needed because sCache is a private static field. If it were renamed,
        // getDeclaredField would throw NoSuchFieldException and the test would fail before
        // sharing.
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void imageShareGoesToTheShareSheetThroughTheFileProvider() throws Exception {
        // This must run before the share so the provider resolves its paths against this test's
        // files dir.
        forgetFileProviderPaths();
        File image = new File(mActivity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Three bytes are written so the shared stream can later be checked through its
            // available() count of 3.
            out.write(new byte[]{1, 2, 3});
        }
        // The JSON title is what reaches the share text, prefixed as a hashtag: "win" becomes
        // "#win".
        GlobalSDKUnityBridgeGame.getInstance().shareOtherPlatforms(0, 1,
                "{\"title\":\"win\",\"imagePath\":\"" + image.getAbsolutePath() + "\"}", new IGlobalSdkAPICallback.IShareCallback() {
                    @Override public void onShareSuccess() { mEvents.add("shared"); }
                    @Override public void onShareCancel() { mEvents.add("cancel"); }
                    @Override public void onShareFail(int code, String msg) { mEvents.add("fail " + msg); }
                });
        // The share sheet is started for a result, as a chooser that wraps the real SEND intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.brimemex.yiquan.globalSDK.fileProvider", uri.getAuthority());
        assertEquals("#win", send.getStringExtra(Intent.EXTRA_TEXT));
        // Reading through the content resolver shows that the provider URI maps back to the file
        // written above.
        assertEquals(3, mActivity.getContentResolver().openInputStream(uri).available());
        // Delivering RESULT_OK to the chooser is what fires onShareSuccess. Without it next()
        // would have nothing to read.
        shadowOf(mActivity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals("shared", next());
    }

    @Test
    public void pushTokenReachesTheBackEnd() throws Exception {
        String uid = login();
        GlobalSDKUnityBridgeUI.getInstance().registerSdkPush("push-token-1", "pk-9");
        String udid = DeviceInfoUtils.getUdid(mActivity);
        // Registration reaches the back end asynchronously, so the test polls until a record for
        // this device's udid exists before asserting.
        ScreenDriver.await(() -> GlobalBackend.pushRegistration(udid) != null);
        // The record is compared by its toString, so the key order in which the back end stores
        // the fields is part of the expectation.
        assertEquals("{pushToken=push-token-1, publishKey=pk-9, uid=" + uid + "}", GlobalBackend.pushRegistration(udid).toString());
    }

    @Test
    public void permissionsReportWhatWasGrantedAndLeadToTheSettings() throws Exception {
        // Camera is granted in advance, so the first request reports it as granted with nothing
        // denied.
        shadowOf(mActivity.getApplication()).grantPermissions("android.permission.CAMERA");
        IGlobalSdkAPICallback.IPermissionCallback callback = (granted, denied) ->
                mEvents.add(Arrays.toString(granted) + " " + Arrays.toString(denied));
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        game.requestPermission(true, new String[]{"android.permission.CAMERA"}, "{}", callback);
        assertEquals("[android.permission.CAMERA] []", next());

        String[] asked = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        // The JSON maps a permission to the explanation used when it is denied. RECORD_AUDIO's
        // text becomes the alert message checked at the end.
        game.requestPermission(true, asked, "{\"android.permission.RECORD_AUDIO\":\"Voice chat needs the microphone\"}", callback);
        Intent request = shadowOf(mActivity).getNextStartedActivity();
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // Both permissions are requested from the system, including the camera that is already
        // granted.
        assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));
        // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED, so the camera
        // lands in granted and the microphone in denied.
        page.onRequestPermissionsResult(1, asked, new int[]{0, -1});
        assertEquals("[android.permission.CAMERA] [android.permission.RECORD_AUDIO]", next());
        assertTrue(page.isFinishing());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Voice chat needs the microphone", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
