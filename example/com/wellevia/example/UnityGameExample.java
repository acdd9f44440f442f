package com.wellevia.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.brimemex.yiquan.R;
import com.sdk.mxsdk.bean.MXMessage;
import com.wanmei.vipimsdk.WMKefuClient;
import com.wanmei.vipimsdk.WMKefuServiceInfo;
import com.wellevia.activity.album.ImageEditActivity;
import com.wellevia.activity.permission.PermissionActivity;
import com.wellevia.activity.video.vod.VodPlayerActivity;

import com.wellevia.activity.web.ActivityWebActivity;
import com.wellevia.backend.ActivityBackend;
import com.wellevia.backend.BackendServer;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.bridge.GlobalUnityActivity;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.unity.activity.ActivityUnityAgent;
import com.wellevia.unity.activity.LiveAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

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

    /** Issue 11: the Activity SDK's services through ActivityUnityAgent. */
    @Test
    public void activityServices() throws Exception {
        BackendServer.start();
        GlobalUnityActivity game = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
        agent.init("{\"signatureInfo\":{\"demo\":\"demoKey\"},\"activityHost\":\"" + BackendServer.URL + "\"}", null, null);
        agent.setGameUserInfo("{\"appId\":\"demo\",\"uid\":\"u1\",\"token\":\"t1\",\"serviceId\":\"s1\",\"roleId\":\"r1\"}");
        agent.SetActivityHost("null");
        agent.SetMomentHost(BackendServer.URL);
        agent.SetGameLanguage("en");
        agent.SetReadExternalStoragePermissionNameResId(104, "[\"android.permission.READ_EXTERNAL_STORAGE\"]");
        agent.OpenAndroid13PermissionName(true);
        shadowOf(game.getApplication()).checkActivities(true); // as on a device: only installed apps take a link
        agent.OpenDeeplinkUrl("demo-game://event/7", "", new com.wellevia.unity.activity.OnActivitySDKCallback.IOpenDeeplinkUrlListener() {
            public void onFail(int code, String msg) { System.out.println("deeplink failed " + code + " " + msg); }
            public void onSuccess() { System.out.println("deeplink opened"); }
        });

        shadowOf(game.getApplication()).checkActivities(false);

        // Images: a PNG written here, edited, saved to the album and shared to the forum.
        File png = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        agent.OpenImageEdit(null, png.getPath(), false, new com.wellevia.unity.activity.OnActivitySDKCallback.IImageEditorListener() {
            public void onFail(int code, String msg) { System.out.println("image edit failed " + code + " " + msg); }
            public void onSuccess(String base64) { System.out.println("edited image (base64): " + base64); }
        });
        Robolectric.buildActivity(ImageEditActivity.class, shadowOf(game).getNextStartedActivity()).setup().get().findViewById(R.id.image_edit_confirm).performClick();
        java.io.ByteArrayOutputStream albumFile = new java.io.ByteArrayOutputStream(); // the album's first file on this device
        shadowOf(game.getContentResolver()).registerOutputStream(android.net.Uri.parse("content://media/external/images/media/1"), albumFile);
        agent.SaveImageToPhotoAlbum(null, png.getPath(), new com.wellevia.unity.activity.OnActivitySDKCallback.ISaveAlbumPhotoListener() {
            public void onFail(int code, String msg) { System.out.println("album failed " + code + " " + msg); }
            public void onSuccess() {
                System.out.println("saved to the album: " + shadowOf(game.getContentResolver()).getInsertStatements().get(0).getContentValues()
                        + ", " + albumFile.size() + " bytes");
            }
        });
        agent.graphicClippingAndShareSocialForumWithUrl("{\"id\":\"share\",\"value\":\"{\\\"url\\\":\\\"/activity/forum\\\",\\\"filePath\\\":\\\"" + png.getPath() + "\\\"}\"}", null, 0, this::print);
        Thread.sleep(500);
        agent.getSocialForumData("{\"id\":\"forum\",\"value\":\"{\\\"url\\\":\\\"/activity/forum\\\"}\"}", this::print);
        settle(1);

        // Customer-service chat, the service's side played through its stand-in.
        WMKefuClient.assign("u1", new WMKefuServiceInfo("k1", "Mia"));
        agent.GetVipServiceUserInfo(new com.wellevia.unity.activity.OnActivitySDKCallback.ICustomerServiceInfoBeanCallback() {
            public void onFail(int code, String msg) { System.out.println("service info failed " + code + " " + msg); }
            public void onSuccess(String json) { System.out.println("service info " + json); }
        });
        agent.ServiceOnlineStatusUpdate(online -> System.out.println("service online: " + online));
        agent.ReceiveServiceSingleMessage((type, unread, json) -> System.out.println("message type " + type + ", unread " + unread + ": " + json));
        WMKefuClient.setOnline("u1", true);
        WMKefuClient.send("u1", new MXMessage("k1", 1, "Your gift is on its way"));

        // Permissions: a request the player grants, an unknown type, the settings page.
        System.out.println("camera status " + agent.CheckPermissionStatus(101) + ", unknown type 999 status " + agent.CheckPermissionStatus(999));
        agent.RequestPermission(101, (type, status) -> System.out.println("permission " + type + " -> status " + status));
        PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        prompt.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA}, new int[]{0});
        agent.JumpToPermissionSetting();
        System.out.println("settings opened: " + shadowOf(game).getNextStartedActivity().getData());

        // The video player over the game, played to its end.
        File video = new File(game.getCacheDir(), "intro.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        agent.PlayVideoWithPath(video.getPath(), new com.wellevia.unity.activity.OnActivitySDKCallback.IVodShowListener() {
            public void onComplete() { System.out.println("video complete"); }
            public void onFail(int code, String msg) { System.out.println("video failed " + code + " " + msg); }
        });
        VodPlayerActivity player = Robolectric.buildActivity(VodPlayerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.vod_video));
        System.out.println("player shows " + videoView.getVideoPath());
        videoView.getOnCompletionListener().onCompletion(null);
        agent.CloseVideoPlayer();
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
}
