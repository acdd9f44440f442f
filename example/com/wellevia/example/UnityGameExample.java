package com.wellevia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellevia.activity.web.ActivityWebActivity;
import com.wellevia.backend.ActivityBackend;
import com.wellevia.backend.BackendServer;

import com.wellevia.backend.BackendServer;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.bridge.GlobalSDKUnityBridge;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeGame;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeUI;
import com.wellevia.global.bridge.GlobalUnityActivity;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.unity.activity.ActivityUnityAgent;
import com.wellevia.unity.activity.CosCalls;
import com.wellevia.unity.activity.CosRealAgent;
import com.wellevia.unity.activity.CosRealAgentTest;
import com.wellevia.unity.activity.LiveAgent;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.ui.ScreenDriver;
import com.wellevia.global.login.SignInPage;
import com.wellevia.signin.SignInService;

import com.appsflyer.AppsFlyerLib;
import com.wellevia.dfga.sdk.DfgaPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays the game's C# part under Robolectric: starts the launcher activity and calls the SDK as
 * Unity would, printing what comes back. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void play() {
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        System.out.println("application context held: " + AppContextHolder.getContext());
        System.out.println("activity in InternalCache: " + (InternalCache.getInstance().getActivity() == activity));

        InternalCache.getInstance().setOnBackPressed(() -> System.out.println("back key reached the game's handler"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Issue 10: the Activity SDK through ActivityUnityAgent and LiveAgent. */
    @Test
    public void activity() throws Exception {
        BackendServer.start();
        GlobalUnityActivity game = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        ActivityBackend.addActivity("demo", "a1", 31, "Login week", "100 gems");
        ActivityBackend.addMaterial("demo", "news", "act-7");
        ActivityBackend.addRedeemCode("WELCOME");
        ActivityBackend.addRole("u1", "t1", "s1", "r1", "Hero", "12");
        ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
        System.out.println("init(\"\") -> " + agent.init("", null, null));
        String config = "{\"signatureInfo\":{\"demo\":\"demoKey\"},\"activityHost\":\"" + BackendServer.URL + "\",\"language\":\"en\"}";
        System.out.println("init(config) -> " + agent.init(config,
                (name, json) -> {
                    System.out.println("onJsAction " + name + " " + json);
                    mJsActionId = json.split("\"")[3];
                },
                name -> System.out.println("onWebClose " + name)));
        agent.setGameUserInfo("{\"appId\":\"demo\",\"uid\":\"u1\",\"token\":\"t1\",\"serviceId\":\"s1\",\"serviceName\":\"S1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"roleVip\":\"1\",\"gender\":\"f\",\"occupation\":\"mage\",\"userCharge\":\"0\","
                + "\"offlineDuration\":\"0\",\"sect\":\"none\",\"avatar\":\"\"}");
        System.out.println("screen " + agent.getScreenWidth() + "x" + agent.getScreenHeight() + " dp");

        // A page, and the page's side played through its JS bridge.
        agent.openWebViewByConfig("event", BackendServer.URL + "/activity/page/event.html", "{\"tab\":\"rewards\"}",
                () -> System.out.println("onComplete event"));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(game).getNextStartedActivity();
        System.out.println("page opened: " + intent.getStringExtra(ActivityWebActivity.EXTRA_URL));
        ActivityController<ActivityWebActivity> page = Robolectric.buildActivity(ActivityWebActivity.class, intent).setup();
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0));
        ActivityWebActivity.JsBridge bridge = (ActivityWebActivity.JsBridge) web.getJavascriptInterface(ActivityWebActivity.BRIDGE_NAME);
        bridge.jsAction("cb1", "claimReward");
        agent.responseToJs("event", "{\"id\":\"" + mJsActionId + "\",\"value\":\"claimed\"}");
        ShadowLooper.idleMainLooper();
        System.out.println("page got: " + web.getLastEvaluatedJavascript());
        agent.sendEventToJs("event", "{\"id\":\"e1\",\"value\":\"refresh\"}", (name, json) -> System.out.println("onNativeToJs " + name + " " + json));
        ShadowLooper.idleMainLooper();
        String event = web.getLastEvaluatedJavascript();
        System.out.println("page got: " + event);
        bridge.jsResponse(event.split("\"")[1], "refreshed");
        System.out.println("opened page kind: " + agent.QueryCurrentlyOpenedWebview());
        bridge.close();
        page.pause().stop().destroy();

        // Each kind of activity data.
        String list = "{\"id\":\"%s\",\"value\":\"[31]\"}";
        String act = "{\"id\":\"%s\",\"value\":\"{\\\"activityId\\\":\\\"a1\\\"}\"}";
        String data = "{\"id\":\"%s\",\"value\":\"{\\\"url\\\":\\\"%s\\\",\\\"method\\\":\\\"POST\\\",\\\"params\\\":{\\\"note\\\":\\\"hi\\\"}}\"}";
        agent.getActivityList("{\"id\":\"list\"}", this::print);
        agent.getActivityListByTypes(String.format(list, "byTypes"), this::print);
        agent.getActivityAwardsList(String.format(list, "awards"), this::print);
        agent.getActivityDetail(String.format(act, "detail"), this::print);
        agent.getActivityData(String.format(data, "data", "/activity/data/notes"), this::print);
        agent.GetActivityDataWithGameUserInfo(String.format(data, "userData", "/activity/data/mine"), this::print);
        agent.getSocialForumData(String.format(data, "forum", "/activity/forum"), this::print);
        agent.redeemCodeVerify("{\"id\":\"redeem\",\"value\":\"{\\\"redeemCode\\\":\\\"WELCOME\\\"}\"}", this::print);
        agent.getRolesWithServerId("{\"id\":\"roles\",\"value\":\"{\\\"userId\\\":\\\"u1\\\",\\\"token\\\":\\\"t1\\\",\\\"serverId\\\":\\\"s1\\\"}\"}", this::print);
        agent.GetActivityMaterialActIdList("demo", "[\"news\"]", new com.wellevia.unity.activity.OnActivitySDKCallback.OnGetArticleMaterialActIdListListener() {
            public void onFail(int code, String msg) { print("material ids failed " + code + " " + msg); }
            public void onSuccess(String json) { print("material ids " + json); }
        });
        settle(10);
        agent.ReceiveActivityAwards(String.format(act, "receive"), this::print);
        settle(1);
        agent.GetActivityAwardsStatus(String.format(list, "status"), this::print);
        agent.showActivityListByTypes("{\"id\":\"show\",\"message\":\"list\",\"value\":\"[31]\"}", this::print);
        settle(2);
        System.out.println("list page opened: " + shadowOf(game).getNextStartedActivity().getStringExtra(ActivityWebActivity.EXTRA_URL));

        // The live show.
        LiveAgent live = LiveAgent.getInstance();
        live.openLiveShowView("live", "rtmp://127.0.0.1/live/demo", 40);
        live.setLiveShowMute("live", true);
        ShadowLooper.idleMainLooper();
        ViewGroup content = game.findViewById(android.R.id.content);
        System.out.println("live view: " + ((android.widget.TextView) content.getChildAt(content.getChildCount() - 1)).getText());
        live.closeLiveShowView("live");
        ShadowLooper.idleMainLooper();
        System.out.println("views over the game after close: " + (content.getChildCount() - 1));
    }

    @Test
    public void cosFiles() throws Exception {
        BackendServer.start();
        GlobalUnityActivity game = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        ActivityUnityAgent.getInstance().init("{\"signatureInfo\":{\"demo\":\"demoKey\"},\"activityHost\":\"" + BackendServer.URL + "\"}", null, null);
        CosRealAgent cos = CosRealAgent.getInstance();
        CosCalls got = new CosCalls();
        System.out.println("uploadFile(\"\") -> " + cos.uploadFile("", null, 0, got));

        // A file, an image and a video, uploaded and downloaded back.
        byte[] save = "saved game".getBytes(StandardCharsets.UTF_8);
        byte[] image = CosRealAgentTest.png(4, 3);
        byte[] video = "a short clip".getBytes(StandardCharsets.UTF_8);
        cos.uploadFile("{\"uuid\":\"f\",\"businessType\":\"demo\",\"customFileName\":\"save.bin\"}", save, save.length, got);
        String fileUrl = (String) got.next()[2];
        cos.uploadImage("{\"uuid\":\"i\",\"businessType\":\"demo\",\"customFileName\":\"shot.png\"}", image, image.length, got);
        String imageUrl = (String) got.next()[2];
        cos.uploadVideo("{\"uuid\":\"v\",\"businessType\":\"demo\",\"customFileName\":\"clip.mp4\"}", video, video.length, got);
        String videoUrl = (String) got.next()[3];
        cos.downloadFile("{\"uuid\":\"df\",\"url\":\"" + fileUrl + "\"}", got);
        System.out.println("file bytes equal: " + Arrays.equals(save, Base64.decode((String) got.next()[3], Base64.NO_WRAP)));
        cos.downloadImage("{\"uuid\":\"di\",\"url\":\"" + imageUrl + "\"}", got);
        System.out.println("image bytes equal: " + Arrays.equals(image, Base64.decode((String) got.next()[3], Base64.NO_WRAP)));
        cos.downloadVideo("{\"uuid\":\"dv\",\"url\":\"" + videoUrl + "\"}", got);
        System.out.println("video bytes equal: " + Arrays.equals(video, Base64.decode((String) got.next()[3], Base64.NO_WRAP)));

        // Two images as a list, then one picked through the picker (its answer played here).
        File a = new File(game.getFilesDir(), "a.png");
        File b = new File(game.getFilesDir(), "b.png");
        Files.write(a.toPath(), CosRealAgentTest.png(2, 2));
        Files.write(b.toPath(), CosRealAgentTest.png(5, 5));
        cos.UploadImageList("[\"{\\\"uuid\\\":\\\"a\\\",\\\"filePath\\\":\\\"" + a + "\\\"}\",\"{\\\"uuid\\\":\\\"b\\\",\\\"filePath\\\":\\\"" + b + "\\\"}\"]", null, got);
        got.next();
        cos.chooseAvatarUpload(got);
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(game).getNextStartedActivityForResult().intent;
        System.out.println("picker: " + picker.getAction() + " " + picker.getData());
        shadowOf(game).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(b)));
        got.next();

        // The MD5 of content, plain and encrypted with the app key.
        cos.getContentWithData("{\"businessType\":\"demo\"}", save, got);
        got.next();
        cos.getContentWithData("{\"businessType\":\"demo\",\"needEncrypt\":true}", save, got);
        got.next();
    }

    private int mPrinted;
    private String mJsActionId;

    private void print(String result) {
        mPrinted++;
        System.out.println("<- " + result);
    }

    /** Waits (bounded) until count more results have been printed. */
    private void settle(int count) throws InterruptedException {
        int until = mPrinted + count;
        for (int i = 0; i < 250 && mPrinted < until; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Issue 3: callbacks, init against the stand-in server (and offline), the info calls. */
    @Test
    public void initAndInfo() throws Exception {
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        game.mActivity = activity;
        InternalCache.getInstance().setLoginCallback(null);
        InternalCache.getInstance().setLogoutCallback(null);
        try {
            game.initSdk(() -> System.out.println("finish()"));
        } catch (IllegalStateException e) {
            System.out.println("initSdk before the callbacks: " + e);
        }
        game.registerLoginCallback(mLoginCallback);
        game.registerLogoutCallback(() -> System.out.println("onLogout"));
        game.registerOnBackPressed(() -> System.out.println("onBackPressed"));
        BackendServer.start();
        AtomicInteger finished = new AtomicInteger();
        game.initSdk(() -> System.out.println("finish() #" + finished.incrementAndGet() + " with the server"));
        waitFor(() -> finished.get() == 1);
        BackendServer.stop();
        game.initSdk(() -> System.out.println("finish() #" + finished.incrementAndGet() + " with the server stopped (cached config)"));
        waitFor(() -> finished.get() == 2);

        GlobalSDKUnityBridge ui = GlobalSDKUnityBridgeUI.getInstance();
        ui.mActivity = activity;
        System.out.println("getDeviceInfo: " + ui.getDeviceInfo());
        System.out.println("getDeviceModel: " + ui.getDeviceModel() + ", getDeviceRam: " + ui.getDeviceRam()
                + ", getDeviceSystem: " + ui.getDeviceSystem());
        System.out.println("getLocalLanguages: " + ui.getLocalLanguages() + ", getMediaId: " + ui.getMediaId()
                + ", getPayChannelId: " + ui.getPayChannelId() + ", getOsType: " + ui.getOsType());
        System.out.println("sdkVersion: " + ui.sdkVersion() + ", getDFUniqueIDs: " + ui.getDFUniqueIDs());
        System.out.println("getDeeplinkData: " + ui.getDeeplinkData("game://open?gift=42", true)
                + ", examinStatus: " + ui.examinStatus());
        ui.getPlatform(new IGlobalSdkAPICallback.ICommonCallBack<String>() {
            @Override public void onSuccess(String s) { System.out.println("getPlatform: " + s); }
            @Override public void onFail(int code, String msg) { System.out.println("getPlatform failed " + code); }
        });
        ui.getExternalFilesStatus("role1", (status, path) -> System.out.println("getExternalFilesStatus: " + status + " " + path));
        BackendServer.start();
        AtomicInteger located = new AtomicInteger();
        ui.getUserLocationInfo(new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
            @Override public void onSuccess(String json) { System.out.println("getUserLocationInfo: " + json); located.set(1); }
            @Override public void onFail(int code, String msg) { System.out.println("getUserLocationInfo failed " + msg); located.set(1); }
        });
        waitFor(() -> located.get() == 1);
        BackendServer.stop();
        ui.killProcess();
        System.out.println("killProcess: done (Robolectric records it)");
    }

    /** Issue 4: the track calls after init, and the events the DFGA stand-in and the ad service received. */
    @Test
    public void tracking() throws Exception {
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        game.mActivity = activity;
        game.registerLoginCallback(mLoginCallback);
        game.registerLogoutCallback(() -> System.out.println("onLogout"));
        BackendServer.start();
        AtomicInteger finished = new AtomicInteger();
        game.initSdk(() -> finished.incrementAndGet());
        waitFor(() -> finished.get() == 1);
        BackendServer.stop();
        System.out.println("DFGA initAppInfo: " + DfgaPlatform.getInstance().getConfig());
        System.out.println("ad service: " + AppsFlyerLib.getInstance());

        game.sdkTrackEvent("levelUp", "{\"level\":\"5\"}");
        game.trackEventAD("purchase", "{\"value\":9.5,\"item\":\"gem\"}");
        game.trackEventAddExtraDeviceInfo("{\"gpu\":\"mali\"}");
        game.trackEnterGameScene("town", 3, "{\"weather\":\"rain\"}");
        game.trackEventExitGameScene();
        game.trackEventRoleCreate("r1", "Hero", "1", "s1", "o1", "new");
        game.trackEventRoleLogin("r1", "Hero", "1", "s1", "o2", "");
        game.trackEventRoleLoginError("r1", "Hero", "1", "s1", "o3", "timeout");
        game.trackEventRoleUpdate("r1", "Hero", "s1", "level 2");
        game.trackEventRoleLogout("r1", "Hero", "s1", "bye");
        game.trackGameGetServerListEvent(0, "aws-1", "list");
        game.trackGameResReqEvent(1, "res-1", "req");
        game.trackGameUpdateAssetEvent(2, "asset-1", "disk full");
        game.trackGameResDecEvent(1, "dec");
        try {
            game.trackGameResDecEvent(3, "dec");
        } catch (IllegalStateException e) {
            System.out.println("trackGameResDecEvent(3): " + e);
        }
        for (DfgaPlatform.Event event : DfgaPlatform.getInstance().getEvents()) {
            System.out.println("DFGA <- " + event);
        }
        for (String event : AppsFlyerLib.getInstance().getLoggedEvents()) {
            System.out.println("ad service <- " + event);
        }
    }

    /** Issue 5: game-mode login: guest, user info, logout, account, device tokens, Apple and CR. */
    @Test
    public void gameLogin() throws Exception {
        BackendServer.start();
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        GlobalSDKUnityBridgeGame game = GlobalSDKUnityBridgeGame.getInstance();
        game.mActivity = activity;
        game.registerLoginCallback(mLoginCallback);
        game.registerLogoutCallback(() -> System.out.println("onLogout"));
        AtomicInteger finished = new AtomicInteger();
        game.initSdk(finished::incrementAndGet);
        waitFor(() -> finished.get() == 1);

        game.guestLoginByGame();
        waitFor(() -> mLogins == 1);
        System.out.println("getUserInfo: " + game.getUserInfo());
        game.logout();
        System.out.println("getUserInfo after logout: '" + game.getUserInfo() + "'");
        game.loginByGame("player@example.com", "secret", 8);
        waitFor(() -> mLogins == 2);

        List<DeviceToken> tokens = new ArrayList<>();
        game.getDeviceTokens(new IGlobalSdkAPICallback.IGetDeviceTokenCallback() {
            @Override public void onDisagreePrivacy() { System.out.println("onDisagreePrivacy"); }
            @Override public void onGetFail() { System.out.println("onGetFail"); }
            @Override public void onGetSuccess(List<DeviceToken> list) { tokens.addAll(list); }
        });
        waitFor(() -> !tokens.isEmpty());
        for (DeviceToken token : tokens) {
            System.out.println("device token: " + token.getUsername() + " type " + token.getType() + " uid " + token.getUid());
        }
        DeviceToken account = tokens.get(tokens.size() - 1);
        game.loginByGame(account.getUsername(), "secret", Integer.parseInt(account.getType()));
        waitFor(() -> mLogins == 3);
        game.loginByGame(account.getUsername(), "not-the-password", Integer.parseInt(account.getType()));
        waitFor(() -> mLogins == 4);

        // Apple: its page posts the sign-in form to the redirect address; CR's page redirects.
        game.thirdLoginByGame(11, false);
        SignInPage apple = new SignInPage(activity, "global_apple_login_view");
        System.out.println("Apple page loaded: " + apple.loadedUrl());
        apple.postForm(apple.redirectUri(), SignInService.appleFormPost(apple.loadedUrl(), "apple-0001", "player@icloud.example"));
        waitFor(() -> mLogins == 5);
        game.thirdLoginByGame(25, false);
        SignInPage cr = new SignInPage(activity, "global_mail_ru_login_view");
        System.out.println("CR page loaded: " + cr.loadedUrl());
        cr.navigate(SignInService.oauthRedirect(cr.loadedUrl(), "7001"));
        waitFor(() -> mLogins == 6);
        System.out.println("getUserInfo: " + game.getUserInfo());
        BackendServer.stop();
    }

    /** Issue 7: UI-mode account screens (login view, phone code, user center, bind, APJ, switch account). */
    @Test
    public void uiAccountScreens() throws Exception {
        BackendServer.start();
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        GlobalSDKUnityBridgeUI ui = GlobalSDKUnityBridgeUI.getInstance();
        ui.mActivity = activity;
        ui.registerLoginCallback(mLoginCallback);
        ui.registerLogoutCallback(() -> System.out.println("onLogout"));
        AtomicInteger finished = new AtomicInteger();
        ui.initSdk(finished::incrementAndGet);
        waitFor(() -> finished.get() == 1);
        ScreenDriver screen = new ScreenDriver(activity);

        // The login view after the terms; a phone login, once with a wrong code.
        ui.loginBySdkView();
        screen.open();
        System.out.println("terms: " + screen.text("global_txt_legal_terms"));
        screen.click("global_btn_terms_agree").open();
        System.out.println("login types offered: " + ((ViewGroup) screen.view("global_login_types")).getChildCount());
        screen.clickType(7).type("global_edit_country_code", "44").type("global_edit_account", "7700900")
                .click("global_btn_phone_next").waitFor("global_edit_verify_code");
        String code = com.wellevia.backend.GlobalBackend.sentCode("44-7700900");
        System.out.println("code the stand-in sent: " + code);
        screen.type("global_edit_verify_code", "000000".equals(code) ? "111111" : "000000").click("global_btn_vc_login");
        waitFor(() -> mLogins == 1);
        screen.type("global_edit_verify_code", code).click("global_btn_vc_login");
        waitFor(() -> mLogins == 2);

        // The user center: set the password with the SMS code (RSA-encrypted with the config's key).
        ui.openUserCenterBySdkView(() -> System.out.println("onClose (user center)"));
        screen.open().click("global_btn_center_password").click("global_btn_reset_get_sms");
        waitFor(() -> com.wellevia.backend.GlobalBackend.sentCode("44-7700900") != null);
        screen.type("global_reset_vc_code", com.wellevia.backend.GlobalBackend.sentCode("44-7700900"))
                .type("global_reset_pwd", "abc123").type("global_reset_pwd_confirm", "abc123").click("global_btn_pwd_reset_confirm");
        screen.waitFor("global_btn_center_password");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "; button now: " + screen.text("global_btn_center_password"));
        screen.screen.onBackPressed();

        // The bind view: an email through its code.
        ui.showBindView(new IGlobalSdkAPICallback.ICommonCallBack<String>() {
            @Override public void onSuccess(String json) { System.out.println("onBindClose " + json); }
            @Override public void onFail(int code, String msg) { System.out.println("onBindFail " + code + " " + msg); }
        }, 1);
        screen.open().click("global_btn_bind_email").type("global_edit_account", "player@example.com")
                .click("global_btn_phone_next").waitFor("global_edit_verify_code");
        screen.type("global_edit_verify_code", com.wellevia.backend.GlobalBackend.sentCode("player@example.com")).click("global_btn_vc_login");
        waitFor(() -> screen.screen.isFinishing());

        // Switch account: logout, the login view again; an APJ register and login on it.
        ui.uiSwitchAccount();
        screen.open().clickType(24).type("global_edit_apj_login_email", "apj@example.com").click("global_apj_btn_to_register")
                .waitFor("global_apj_btn_send_code").click("global_apj_btn_send_code");
        waitFor(() -> com.wellevia.backend.GlobalBackend.sentCode("apj@example.com") != null);
        screen.type("global_edit_apj_vcode", com.wellevia.backend.GlobalBackend.sentCode("apj@example.com")).click("global_apj_btn_vc_next")
                .waitFor("global_edit_apj_register_pwd").type("global_edit_apj_register_pwd", "Passw0rd!")
                .type("global_edit_apj_register_pwd_ag", "Passw0rd!").click("global_apj_btn_register").waitFor("global_apj_btn_login");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        screen.type("global_edit_apj_login_pwd", "Passw0rd!").click("global_apj_btn_login");
        waitFor(() -> mLogins == 3);
        System.out.println("getUserInfo: " + ui.getUserInfo());
        BackendServer.stop();
    }

    /** The game's login callback: prints what comes back. */
    private final IGlobalSdkAPICallback.ILoginCallback mLoginCallback = new IGlobalSdkAPICallback.ILoginCallback() {
        @Override
        public void onLoginSuccess(com.wellevia.global.core.bean.UserInfo userInfo) {
            mLogins++;
            System.out.println("onLoginSuccess uid=" + userInfo.getUid() + " name=" + userInfo.getName());
        }

        @Override
        public void onLoginFail(int code, String msg, String lastLoginId) {
            mLogins++;
            System.out.println("onLoginFail " + code + " " + msg + " (last login " + lastLoginId + ")");
        }

        @Override
        public void onLoginCancel() {
            mLogins++;
            System.out.println("onLoginCancel");
        }
    };
    private int mLogins;

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
