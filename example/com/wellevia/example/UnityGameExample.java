/*
 * Drives the SDK from Java under Robolectric the way the Unity layer calls it, and prints each
 * answer to standard output instead of asserting on it. Each test builds a GlobalUnityActivity,
 * starts the local BackendServer where a back end is needed, and calls an agent or bridge obtained
 * through getInstance. It then plays the other side itself: it builds activities from the intents
 * the SDK started, clicks their views, hands back permission and activity results, and idles the
 * main looper or sleeps until callbacks land. Answers are counted in instance fields: print bumps
 * mPrinted, which settle waits on, and every login callback bumps mLogins, which the await
 * conditions read. Back-end data and settings are set through static calls, so some tests put them
 * back when done.
 */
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
import com.wellevia.backend.GlobalBackend;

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
import com.wellevia.unity.activity.AudioAgent;
import com.wellevia.unity.activity.OnActivitySDKCallback;
import com.wellevia.unity.activity.VoiceAgent;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.login.SignInPage;
import com.wellevia.signin.SignInService;

import com.appsflyer.AppsFlyerLib;
import com.wellevia.dfga.sdk.DfgaPlatform;

import android.graphics.Bitmap;
import android.widget.VideoView;
import com.brimemex.yiquan.R;
import com.sdk.mxsdk.bean.MXMessage;
import com.wanmei.vipimsdk.WMKefuClient;
import com.wanmei.vipimsdk.WMKefuServiceInfo;
import com.wellevia.activity.album.ImageEditActivity;
import com.wellevia.activity.permission.PermissionActivity;
import com.wellevia.activity.video.vod.VodPlayerActivity;
import org.robolectric.shadows.ShadowVideoView;
import java.io.FileOutputStream;
import com.wellevia.global.core.ui.ScreenDriver;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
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

    /**
     * Builds the launcher through create, start and resume with setup(), then prints what
     * AppContextHolder holds and whether InternalCache points at this very activity. The
     * comparison is by identity, so true means the cache holds this exact instance and not merely
     * another GlobalUnityActivity.
     */
    @Test
    public void play() {
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        System.out.println("application context held: " + AppContextHolder.getContext());
        System.out.println("activity in InternalCache: " + (InternalCache.getInstance().getActivity() == activity));

        // The back handler is installed in InternalCache before the key-down event is sent, so the
        // printed line appears only if onKeyDown passes the back key on to the handler stored
        // there.
        InternalCache.getInstance().setOnBackPressed(() -> System.out.println("back key reached the game's handler"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The Activity SDK through ActivityUnityAgent and LiveAgent. */
    @Test
    public void activity() throws Exception {
        // The server goes up before the launcher is built; the ActivityBackend data below is then
        // registered for app demo before any agent call asks for lists, materials, redeem codes or
        // roles.
        BackendServer.start();
        GlobalUnityActivity game = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        ActivityBackend.addActivity("demo", "a1", 31, "Login week", "100 gems");
        ActivityBackend.addMaterial("demo", "news", "act-7");
        ActivityBackend.addRedeemCode("WELCOME");
        ActivityBackend.addRole("u1", "t1", "s1", "r1", "Hero", "12");
        ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
        // An empty config with no callbacks is tried first, so its return value is printed before
        // the real init that follows.
        System.out.println("init(\"\") -> " + agent.init("", null, null));
        // The config maps app id demo to its signing key and points the activity host at the local
        // server; the same pair of values is used by every init in this class.
        String config = "{\"signatureInfo\":{\"demo\":\"demoKey\"},\"activityHost\":\"" + BackendServer.URL + "\",\"language\":\"en\"}";
        System.out.println("init(config) -> " + agent.init(config,
                (name, json) -> {
                    System.out.println("onJsAction " + name + " " + json);
                    // Keeps the id of the page's latest JS action for responseToJs below.
                    // Splitting on double quotes puts the first value at index 3: {"id":"X",...}
                    // splits into "{", "id", ":", "X", so the json must open with a quoted key and
                    // a quoted value, or this picks the wrong text or throws
                    // ArrayIndexOutOfBoundsException.
                    mJsActionId = json.split("\"")[3];
                },
                name -> System.out.println("onWebClose " + name)));
        // Uid u1, token t1, service s1, role r1 and level 12 match the role registered with
        // ActivityBackend above, so user-bound requests below ask for a role that exists on the
        // server.
        agent.setGameUserInfo("{\"appId\":\"demo\",\"uid\":\"u1\",\"token\":\"t1\",\"serviceId\":\"s1\",\"serviceName\":\"S1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"roleVip\":\"1\",\"gender\":\"f\",\"occupation\":\"mage\",\"userCharge\":\"0\","
                + "\"offlineDuration\":\"0\",\"sect\":\"none\",\"avatar\":\"\"}");
        // Width and height are printed in dp as the agent reports them for the launcher's screen.
        System.out.println("screen " + agent.getScreenWidth() + "x" + agent.getScreenHeight() + " dp");

        // A page, and the page's side played through its JS bridge.
        agent.openWebViewByConfig("event", BackendServer.URL + "/activity/page/event.html", "{\"tab\":\"rewards\"}",
                () -> System.out.println("onComplete event"));
        // Runs the tasks posted to the main looper so the page open has happened before the
        // started intent is read; getNextStartedActivity also removes that intent from
        // Robolectric's list of started activities.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(game).getNextStartedActivity();
        System.out.println("page opened: " + intent.getStringExtra(ActivityWebActivity.EXTRA_URL));
        // Robolectric records started activities without launching them, so the page is built here
        // from the same intent the agent started; its WebView is taken as the first child of the
        // content view.
        ActivityController<ActivityWebActivity> page = Robolectric.buildActivity(ActivityWebActivity.class, intent).setup();
        ShadowWebView web = shadowOf((WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0));
        // The object the page registered under BRIDGE_NAME is fetched from the shadow WebView, so
        // the test can call it the way the page's script would.
        ActivityWebActivity.JsBridge bridge = (ActivityWebActivity.JsBridge) web.getJavascriptInterface(ActivityWebActivity.BRIDGE_NAME);
        // The page's side of a round trip: jsAction with callback id cb1 should reach the
        // onJsAction callback given to init, which stores the id that responseToJs answers with on
        // the next line.
        bridge.jsAction("cb1", "claimReward");
        agent.responseToJs("event", "{\"id\":\"" + mJsActionId + "\",\"value\":\"claimed\"}");
        ShadowLooper.idleMainLooper();
        // Shows the last script the page's WebView was asked to evaluate, which is where an answer
        // to the page lands.
        System.out.println("page got: " + web.getLastEvaluatedJavascript());
        agent.sendEventToJs("event", "{\"id\":\"e1\",\"value\":\"refresh\"}", (name, json) -> System.out.println("onNativeToJs " + name + " " + json));
        ShadowLooper.idleMainLooper();
        // The native-to-page event is read as the evaluated script; its text is needed twice, for
        // printing and for the id taken on the following lines.
        String event = web.getLastEvaluatedJavascript();
        System.out.println("page got: " + event);
        // The page answers the event: index 1 of a split on double quotes is the text between the
        // first two quotes of the evaluated script, and that text is sent back as the id for
        // jsResponse.
        bridge.jsResponse(event.split("\"")[1], "refreshed");
        // The open page kind is asked while the page is still live; after that the bridge closes
        // it and the controller runs its remaining lifecycle down to destroy.
        System.out.println("opened page kind: " + agent.QueryCurrentlyOpenedWebview());
        bridge.close();
        page.pause().stop().destroy();

        // Each kind of activity data.
        String list = "{\"id\":\"%s\",\"value\":\"[31]\"}";
        // Request templates: each is {"id":...,"value":...} where value is itself a JSON string,
        // hence the escaped quotes, and %s sets the id so every request carries its own. The list
        // value is the array [31], the same number activity a1 was added with; act names activity
        // a1.
        String act = "{\"id\":\"%s\",\"value\":\"{\\\"activityId\\\":\\\"a1\\\"}\"}";
        // The data template also takes a path: String.format(data, "data", "/activity/data/notes")
        // gives id data and a POST to /activity/data/notes with a note param of hi.
        String data = "{\"id\":\"%s\",\"value\":\"{\\\"url\\\":\\\"%s\\\",\\\"method\\\":\\\"POST\\\",\\\"params\\\":{\\\"note\\\":\\\"hi\\\"}}\"}";
        // Ten requests go out back to back without waiting; each answers through this::print or a
        // listener that calls print, so every answer counts toward the wait below.
        agent.getActivityList("{\"id\":\"list\"}", this::print);
        agent.getActivityListByTypes(String.format(list, "byTypes"), this::print);
        agent.getActivityAwardsList(String.format(list, "awards"), this::print);
        agent.getActivityDetail(String.format(act, "detail"), this::print);
        agent.getActivityData(String.format(data, "data", "/activity/data/notes"), this::print);
        agent.GetActivityDataWithGameUserInfo(String.format(data, "userData", "/activity/data/mine"), this::print);
        agent.getSocialForumData(String.format(data, "forum", "/activity/forum"), this::print);
        agent.redeemCodeVerify("{\"id\":\"redeem\",\"value\":\"{\\\"redeemCode\\\":\\\"WELCOME\\\"}\"}", this::print);
        agent.getRolesWithServerId("{\"id\":\"roles\",\"value\":\"{\\\"userId\\\":\\\"u1\\\",\\\"token\\\":\\\"t1\\\",\\\"serverId\\\":\\\"s1\\\"}\"}", this::print);
        // The material-id listener routes both success and failure through print, so whichever way
        // it ends it adds one to mPrinted.
        agent.GetActivityMaterialActIdList("demo", "[\"news\"]", new com.wellevia.unity.activity.OnActivitySDKCallback.OnGetArticleMaterialActIdListListener() {
            public void onFail(int code, String msg) { print("material ids failed " + code + " " + msg); }
            public void onSuccess(String json) { print("material ids " + json); }
        });
        // Waits for ten more printed answers, one for each call from getActivityList to
        // GetActivityMaterialActIdList, for at most 1500 rounds of 20 ms, about 30 s.
        settle(10);
        // Awards are received only once the list answers have printed, and the status is asked
        // only after the receive answer has printed, so the status request follows the receipt.
        agent.ReceiveActivityAwards(String.format(act, "receive"), this::print);
        settle(1);
        agent.GetActivityAwardsStatus(String.format(list, "status"), this::print);
        // showActivityListByTypes prints an answer and starts a page; settle(2) waits for the
        // status answer and this one before the list page's intent is read.
        agent.showActivityListByTypes("{\"id\":\"show\",\"message\":\"list\",\"value\":\"[31]\"}", this::print);
        settle(2);
        System.out.println("list page opened: " + shadowOf(game).getNextStartedActivity().getStringExtra(ActivityWebActivity.EXTRA_URL));

        // The live show.
        LiveAgent live = LiveAgent.getInstance();
        // Opens a live view with id live over the game and mutes it; idling lets the view be added
        // before the content view's last child is read as a TextView.
        live.openLiveShowView("live", "rtmp://127.0.0.1/live/demo", 40);
        live.setLiveShowMute("live", true);
        ShadowLooper.idleMainLooper();
        ViewGroup content = game.findViewById(android.R.id.content);
        System.out.println("live view: " + ((android.widget.TextView) content.getChildAt(content.getChildCount() - 1)).getText());
        live.closeLiveShowView("live");
        ShadowLooper.idleMainLooper();
        // The count is the content view's children less one; after the close and the idle, zero
        // means no view remains on top of the first child.
        System.out.println("views over the game after close: " + (content.getChildCount() - 1));
    }

    /** The Activity SDK's services through ActivityUnityAgent. */
    @Test
    public void activityServices() throws Exception {
        BackendServer.start();
        GlobalUnityActivity game = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
        // This init gives no language and no callbacks; the user info below carries only the ids
        // the service calls use.
        agent.init("{\"signatureInfo\":{\"demo\":\"demoKey\"},\"activityHost\":\"" + BackendServer.URL + "\"}", null, null);
        agent.setGameUserInfo("{\"appId\":\"demo\",\"uid\":\"u1\",\"token\":\"t1\",\"serviceId\":\"s1\",\"roleId\":\"r1\"}");
        agent.SetActivityHost("null");
        agent.SetMomentHost(BackendServer.URL);
        agent.SetGameLanguage("en");
        agent.SetReadExternalStoragePermissionNameResId(104, "[\"android.permission.READ_EXTERNAL_STORAGE\"]");
        agent.OpenAndroid13PermissionName(true);
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when no registered activity resolves the intent, so whether the deep link opens depends
        // on resolution, and the listener prints which way it went.
        shadowOf(game.getApplication()).checkActivities(true); // as on a device: only installed apps take a link
        agent.OpenDeeplinkUrl("demo-game://event/7", "", new com.wellevia.unity.activity.OnActivitySDKCallback.IOpenDeeplinkUrlListener() {
            public void onFail(int code, String msg) { System.out.println("deeplink failed " + code + " " + msg); }
            public void onSuccess() { System.out.println("deeplink opened"); }
        });

        // Switched off again so the later starts (editor, permission prompt, settings, player) are
        // recorded whether or not an activity resolves them.
        shadowOf(game.getApplication()).checkActivities(false);

        // Images: a PNG written here, edited, saved to the album and shared to the forum.
        File png = new File(game.getCacheDir(), "shot.png");
        // Writes a real 8 by 8 ARGB PNG; the quality of 100 is ignored for PNG, which is lossless,
        // and try-with-resources closes the stream before the path is handed to the agent.
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The editor is asked to open the PNG by path, with null as the first argument and false
        // as the third; the listener prints the base64 result or the failure.
        agent.OpenImageEdit(null, png.getPath(), false, new com.wellevia.unity.activity.OnActivitySDKCallback.IImageEditorListener() {
            public void onFail(int code, String msg) { System.out.println("image edit failed " + code + " " + msg); }
            public void onSuccess(String base64) { System.out.println("edited image (base64): " + base64); }
        });
        // Builds the editor from the intent the agent started and clicks its confirm view; the
        // listener above prints whatever confirm leads to.
        Robolectric.buildActivity(ImageEditActivity.class, shadowOf(game).getNextStartedActivity()).setup().get().findViewById(R.id.image_edit_confirm).performClick();
        java.io.ByteArrayOutputStream albumFile = new java.io.ByteArrayOutputStream(); // the album's first file on this device
        // Registers albumFile as the stream Robolectric's content resolver hands out for that
        // media URI, so the bytes written while saving are counted in onSuccess below.
        shadowOf(game.getContentResolver()).registerOutputStream(android.net.Uri.parse("content://media/external/images/media/1"), albumFile);
        agent.SaveImageToPhotoAlbum(null, png.getPath(), new com.wellevia.unity.activity.OnActivitySDKCallback.ISaveAlbumPhotoListener() {
            public void onFail(int code, String msg) { System.out.println("album failed " + code + " " + msg); }
            public void onSuccess() {
                // On success, prints the ContentValues of the first insert the resolver recorded
                // and how many bytes reached albumFile.
                System.out.println("saved to the album: " + shadowOf(game.getContentResolver()).getInsertStatements().get(0).getContentValues()
                        + ", " + albumFile.size() + " bytes");
            }
        });
        // The share request's value holds the forum path and the PNG path; null and 0 are the
        // middle arguments, and the answer is printed through print.
        agent.graphicClippingAndShareSocialForumWithUrl("{\"id\":\"share\",\"value\":\"{\\\"url\\\":\\\"/activity/forum\\\",\\\"filePath\\\":\\\"" + png.getPath() + "\\\"}\"}", null, 0, this::print);
        // A fixed half-second pause, not a settle: an answer printed during it already counts, so
        // settle(1) after the forum call, counting from a later mPrinted, waits for the forum
        // answer.
        Thread.sleep(500);
        agent.getSocialForumData("{\"id\":\"forum\",\"value\":\"{\\\"url\\\":\\\"/activity/forum\\\"}\"}", this::print);
        settle(1);

        // Customer-service chat, the service's side played through its stand-in.
        WMKefuClient.assign("u1", new WMKefuServiceInfo("k1", "Mia"));
        // WMKefuClient.assign has already tied uid u1, the uid in setGameUserInfo, to service
        // agent k1 before the agent asks for the service info.
        agent.GetVipServiceUserInfo(new com.wellevia.unity.activity.OnActivitySDKCallback.ICustomerServiceInfoBeanCallback() {
            public void onFail(int code, String msg) { System.out.println("service info failed " + code + " " + msg); }
            public void onSuccess(String json) { System.out.println("service info " + json); }
        });
        // Both listeners are set before setOnline and send on the client, so the status change and
        // the message have somewhere to go when they arrive.
        agent.ServiceOnlineStatusUpdate(online -> System.out.println("service online: " + online));
        agent.ReceiveServiceSingleMessage((type, unread, json) -> System.out.println("message type " + type + ", unread " + unread + ": " + json));
        WMKefuClient.setOnline("u1", true);
        WMKefuClient.send("u1", new MXMessage("k1", 1, "Your gift is on its way"));

        // Permissions: a request the player grants, an unknown type, the settings page.
        System.out.println("camera status " + agent.CheckPermissionStatus(101) + ", unknown type 999 status " + agent.CheckPermissionStatus(999));
        agent.RequestPermission(101, (type, status) -> System.out.println("permission " + type + " -> status " + status));
        // The request starts a PermissionActivity; built from that intent, it gets CAMERA granted
        // on the shadow application and then a result of 0, Android's PERMISSION_GRANTED, which
        // should reach the callback given to RequestPermission. The request code 1 is passed as
        // given.
        PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        prompt.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA}, new int[]{0});
        agent.JumpToPermissionSetting();
        // The settings intent is taken right away and its data URI printed, since
        // JumpToPermissionSetting starts it directly.
        System.out.println("settings opened: " + shadowOf(game).getNextStartedActivity().getData());

        // The video player over the game, played to its end.
        File video = new File(game.getCacheDir(), "intro.mp4");
        // The file holds 64 zero bytes, not a playable clip; Robolectric's VideoView shadow does
        // not decode media and only records the path it was given.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        agent.PlayVideoWithPath(video.getPath(), new com.wellevia.unity.activity.OnActivitySDKCallback.IVodShowListener() {
            public void onComplete() { System.out.println("video complete"); }
            public void onFail(int code, String msg) { System.out.println("video failed " + code + " " + msg); }
        });
        // The player is built from the intent the agent started; its view with id vod_video is
        // read through the shadow to show which path it was handed.
        VodPlayerActivity player = Robolectric.buildActivity(VodPlayerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) player.findViewById(R.id.vod_video));
        System.out.println("player shows " + videoView.getVideoPath());
        // Robolectric plays no video, so the completion listener is fired by hand with a null
        // MediaPlayer, as if playback had reached its end.
        videoView.getOnCompletionListener().onCompletion(null);
        // The player is closed through the agent after completion has been signalled.
        agent.CloseVideoPlayer();
    }

    /** Audio playback and recording through AudioAgent, voice rooms and messages through VoiceAgent. */
    @Test
    public void audioAndVoice() throws Exception {
        BackendServer.start();
        GlobalUnityActivity game = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        // RECORD_AUDIO is granted on the shadow application before any recording call, so the
        // recorder runs with the permission held.
        shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Robolectric's MediaPlayer plays the device's decoder: every clip lasts 1.5 s.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1500, 0));
        // The activity agent is initialised with the usual config before audio and voice calls are
        // made.
        ActivityUnityAgent.getInstance().init("{\"signatureInfo\":{\"demo\":\"demoKey\"},\"activityHost\":\"" + BackendServer.URL + "\"}", null, null);
        AudioAgent audio = AudioAgent.getInstance();
        java.io.File song = new java.io.File(game.getCacheDir(), "jingle.wav");
        // The WAV file is 44 + 8000 = 8044 zero bytes; with the media info above, its length plays
        // no part in the reported duration.
        java.nio.file.Files.write(song.toPath(), new byte[44 + 8000]);
        // Every player event goes through print, so progress lines count toward mPrinted as well.
        audio.SetAudioPlayerListener(new OnActivitySDKCallback.IAudioPlayerListener() {
            public void beginPlaying(String url) { print("beginPlaying " + url); }
            public void endPlaying(String url) { print("endPlaying " + url); }
            public void onPlayProgress(int current, int total, boolean isPlaying) { print("progress " + current + "/" + total); }
            public void playError(int code, String msg) { print("playError " + code + " " + msg); }
            public void playLoading() { print("playLoading"); }
            public void playLoadingEnd() { print("playLoadingEnd"); }
        });
        // passTime(2000) moves the looper clock past the 1500 ms clip, so begin, progress and end
        // events due in that span run.
        audio.PlayAudio(song.getPath(), 1f, 0);
        passTime(2000);
        // A one-element array as a holder: the anonymous callback may only capture effectively
        // final locals, so it writes the recorded path into clip[0].
        String[] clip = new String[1];
        audio.StartRecordVoice(2, new OnActivitySDKCallback.IAudioSystemCallback() {
            public void onComplete(String path, int duration) { print("recorded " + path + " " + duration + " s"); clip[0] = path; }
            public void onFail(int code, String msg) { print("record failed " + code + " " + msg); }
        });
        // Two seconds of looper time, enough for a recording of 2 to end and report through
        // onComplete.
        passTime(2000);
        // The mic's part: what was said goes into the clip.
        java.nio.file.Files.write(new java.io.File(clip[0]).toPath(), "good game".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The clip is played and given 1500 ms of looper time, the duration every source gets
        // under the media info set above.
        audio.PlayRecordVoice(clip[0], playPrinter());
        passTime(1500);
        // The upload's answer is printed through print, which is what settle(1) waits for.
        audio.UploadRecordVoiceFile("{\"businessType\":\"chat\",\"filePath\":\"" + clip[0] + "\"}",
                r -> print("uploaded code=" + r.code + " url=" + r.url + " text=" + r.text));
        settle(1);

        VoiceAgent voice = VoiceAgent.getInstance();
        VoicePrinter room = new VoicePrinter();
        // EnterVoiceRoom runs once before SetUp and again after it with the same room and printer,
        // so both cases print their answer.
        voice.EnterVoiceRoom("lobby", 1, room);
        voice.SetUp("demo", "me", "r1", 1, room);
        voice.EnterVoiceRoom("lobby", 1, room);
        // VoiceEngine.join puts member ann into lobby from outside the agent, which the printer
        // shows if the room reports a member change.
        com.wellevia.voiceengine.VoiceEngine.join("lobby", "ann");
        voice.SetMicEnable(true, room);
        // Mic state and room state are read back between turning the mic on and off.
        System.out.println("mic on: " + voice.GetMicEnable() + ", in room: " + voice.IsRoomEntered());
        voice.SetMicEnable(false, room);
        voice.StartRecord(true, room);
        // One second of looper time for the voice recording; StopRecord then ends it, and
        // onComplete stores the file path in room.path.
        passTime(1000);
        voice.StopRecord(false);
        // Text is written into the recorded file before it is uploaded; room.path must have been
        // set by then, or new File(null) throws NullPointerException.
        java.nio.file.Files.write(new java.io.File(room.path).toPath(), "follow me".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The upload's two-string onSuccess stores uuid and fileId, which the download and
        // recognition calls read, so settle(1) has to pass before they run.
        voice.UploadVoiceFile(room.path, room);
        settle(1);
        voice.DownloadVoiceFileByUuid(room.uuid, room);
        voice.RecognizeVoiceUrl(room.fileId, room);
        // Download and recognition each print one answer, and settle(2) waits for both.
        settle(2);
        // The room is left before UnsetUp, the reverse of the SetUp then enter order.
        voice.ExitVoiceRoom(room);
        voice.UnsetUp();
    }

    /** DFGA reports of pages and voice calls, and the debug log console with its file. */
    @Test
    public void dfgaAndConsole() throws Exception {
        BackendServer.start();
        // Debug mode: the develop file at the root of the (mounted) external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "onesdk_develop.properties").createNewFile();
        GlobalUnityActivity game = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
        agent.init("{\"signatureInfo\":{\"demo\":\"demoKey\"},\"activityHost\":\"" + BackendServer.URL + "\"}", null, null);
        // A page opens with a null completion callback; passTime(500) runs the open, and the page
        // is then built from its intent so a page is live while the events are read.
        agent.openWebViewByConfig("event", BackendServer.URL + "/activity/page/event.html", "{}", null);
        passTime(500);
        Robolectric.buildActivity(ActivityWebActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        VoiceAgent voice = VoiceAgent.getInstance();
        // SetUp gets null for its callback, and the room is entered with a new VoicePrinter.
        voice.SetUp("demo", "me", "r1", 1, null);
        voice.EnterVoiceRoom("lobby", 1, new VoicePrinter());
        com.wellevia.activity.logconsole.ConsoleWindow console = com.wellevia.activity.logconsole.ConsoleWindow.getInstance();
        // One line goes to module Js and one to an empty module; the printed entries and the file
        // below show which of the two were kept.
        console.log("Js", "I/a line from the page");
        console.log("", "a line without a module (dropped)");
        // Posted console and report work runs before the DFGA events and the popup are read.
        ShadowLooper.idleMainLooper();
        // Prints every event the DFGA platform holds, each with its task id, name and params.
        for (com.wellevia.dfga.sdk.DfgaPlatform.Event e : com.wellevia.dfga.sdk.DfgaPlatform.getInstance().getEvents()) {
            System.out.println("DFGA task " + e.taskId + " " + e.name + " " + e.params);
        }
        System.out.println("console showing: " + console.isShowing());
        // The console is taken from the shadow application's latest popup window; its TextView
        // tagged log holds the entries.
        android.widget.TextView list = shadowOf(game.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("log");
        System.out.println("console entries:\n" + list.getText());
        java.io.File file = new java.io.File(game.getExternalCacheDir(), "WpLogConsole_wellevia.txt");
        // readAllBytes throws NoSuchFileException if nothing was written under that name in the
        // external cache dir; the text is decoded as UTF-8.
        System.out.println(file + ":\n" + new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8));
        // UnsetUp runs before the console is hidden.
        voice.UnsetUp();
        console.hide();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due within it, so
     * delayed posts and playback timers fire without real waiting.
     */
    private void passTime(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * Both outcomes go through print, so a playback answer from this callback counts toward settle
     * like any other.
     */
    private OnActivitySDKCallback.IAudioPlayCallback playPrinter() {
        return new OnActivitySDKCallback.IAudioPlayCallback() {
            public void onComplete(String path) { print("played " + path); }
            public void onFail(int code, String msg) { print("play failed " + code + " " + msg); }
        };
    }

    /** Prints each voice event as the game's C# callbacks would receive it. */
    private class VoicePrinter implements OnActivitySDKCallback.IAudioRoomInitCallback, OnActivitySDKCallback.IAudioRoomCallback,
            OnActivitySDKCallback.IAudioMicCallback, OnActivitySDKCallback.IAudioRoomExitCallback, OnActivitySDKCallback.IAudioRecordCallback,
            OnActivitySDKCallback.IAudioUploadCallback, OnActivitySDKCallback.IAudioDownloadCallback, OnActivitySDKCallback.IAudioRecognizeCallback {
        /**
         * Set by onComplete of a voice recording; read as the file to fill with text and then
         * upload.
         */
        String path;
        /**
         * Set by the upload's two-string onSuccess; later passed to the download call.
         */
        String uuid;
        /**
         * Set by the upload's onSuccess; later passed to recognition and used to tell a
         * recognition answer from a download answer.
         */
        String fileId;
        /**
         * One printer serves eight callback interfaces, so each method here is shared by every
         * interface that declares the same signature, such as onFail or the no-argument onSuccess.
         */
        public void onSuccess() { print("voice ok"); }
        public void onFail(int code, String msg) { print("voice failed " + code + " " + msg); }
        public void onEnterRoom() { print("entered room"); }
        /**
         * Action 1 prints as joined; any other value prints as left.
         */
        public void onRoomMemberChange(int action, String member) { print("member " + (action == 1 ? "joined " : "left ") + member); }
        public void onDisconnectRoom(int code, String msg) { print("disconnected " + msg); }
        /**
         * Of the three counts only the first is printed.
         */
        public void onMemberCountChange(int all, int acc, int proxy) { print("members " + all); }
        public void onAudioStreamsChange(int mics) { print("open mics " + mics); }
        public void onExitRoom() { print("left room"); }
        /**
         * Stores the recorded file path for the write and upload that follow.
         */
        public void onComplete(int code, String filePath, int duration) { print("voice message " + filePath + " " + duration + " s"); path = filePath; }
        public void onProgress(String filePath, String text) { print("voice text: " + text); }
        /**
         * Volume updates are ignored so they do not flood the output.
         */
        public void onMicVolume(int volume) { }
        /**
         * Upload, download and recognition all answer here, told apart by the second value. If it
         * starts with http it is an upload: first is kept as uuid and second as fileId. Otherwise
         * a first equal to the stored fileId marks recognition with second as text, and any other
         * first is a download printed with its local path. Before any upload fileId is null, so
         * equals is false and the download branch prints.
         */
        public void onSuccess(String first, String second) {
            if (second.startsWith("http")) {
                print("voice uploaded uuid=" + first + " fileId=" + second);
                uuid = first;
                fileId = second;
            } else {
                print((first.equals(fileId) ? "recognized: " : "voice downloaded " + first + " to ") + second);
            }
        }
    }

    /**
     * Uploads and downloads through CosRealAgent, with every answer collected in one CosCalls;
     * got.next() is read right after each call and its elements picked by index.
     */
    @Test
    public void cosFiles() throws Exception {
        BackendServer.start();
        GlobalUnityActivity game = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        ActivityUnityAgent.getInstance().init("{\"signatureInfo\":{\"demo\":\"demoKey\"},\"activityHost\":\"" + BackendServer.URL + "\"}", null, null);
        CosRealAgent cos = CosRealAgent.getInstance();
        CosCalls got = new CosCalls();
        // An empty json with null data and length 0 comes first, so the agent's direct return for
        // that input is printed.
        System.out.println("uploadFile(\"\") -> " + cos.uploadFile("", null, 0, got));

        // A file, an image and a video, uploaded and downloaded back.
        byte[] save = "saved game".getBytes(StandardCharsets.UTF_8);
        // A 4 by 3 PNG from CosRealAgentTest.png; the save and video bytes are plain UTF-8 text.
        byte[] image = CosRealAgentTest.png(4, 3);
        byte[] video = "a short clip".getBytes(StandardCharsets.UTF_8);
        cos.uploadFile("{\"uuid\":\"f\",\"businessType\":\"demo\",\"customFileName\":\"save.bin\"}", save, save.length, got);
        // Element 2 of a file or image upload answer is kept as the URL to download from; for the
        // video upload element 3 is read instead.
        String fileUrl = (String) got.next()[2];
        cos.uploadImage("{\"uuid\":\"i\",\"businessType\":\"demo\",\"customFileName\":\"shot.png\"}", image, image.length, got);
        String imageUrl = (String) got.next()[2];
        cos.uploadVideo("{\"uuid\":\"v\",\"businessType\":\"demo\",\"customFileName\":\"clip.mp4\"}", video, video.length, got);
        String videoUrl = (String) got.next()[3];
        cos.downloadFile("{\"uuid\":\"df\",\"url\":\"" + fileUrl + "\"}", got);
        // The download answer carries the content at element 3 as base64 without line breaks;
        // decoding with NO_WRAP and comparing with the uploaded bytes prints true when the round
        // trip kept every byte.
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
        // A JSON array whose entries are JSON strings themselves, hence the double escaping; each
        // gives a uuid and a file path, and null is the middle argument.
        cos.UploadImageList("[\"{\\\"uuid\\\":\\\"a\\\",\\\"filePath\\\":\\\"" + a + "\\\"}\",\"{\\\"uuid\\\":\\\"b\\\",\\\"filePath\\\":\\\"" + b + "\\\"}\"]", null, got);
        // The list answer is taken off so the next got.next() reads the avatar answer.
        got.next();
        cos.chooseAvatarUpload(got);
        ShadowLooper.idleMainLooper();
        // The picker was started for a result; its action and data are printed before the test
        // answers in its place.
        Intent picker = shadowOf(game).getNextStartedActivityForResult().intent;
        System.out.println("picker: " + picker.getAction() + " " + picker.getData());
        // The picker's answer is played here: RESULT_OK with b.png's file Uri, after which
        // got.next() takes the avatar upload's answer.
        shadowOf(game).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(b)));
        got.next();

        // The MD5 of content, plain and encrypted with the app key.
        cos.getContentWithData("{\"businessType\":\"demo\"}", save, got);
        got.next();
        cos.getContentWithData("{\"businessType\":\"demo\",\"needEncrypt\":true}", save, got);
        got.next();
    }

    /**
     * Count of answers printed through print; settle compares against it. JUnit makes a new
     * instance for each test, so it starts at zero in every one.
     */
    private int mPrinted;
    /**
     * Id of the page's latest JS action, written by the onJsAction callback and read when
     * answering the page.
     */
    private String mJsActionId;

    /**
     * Every answer printed here bumps mPrinted first; lines written with System.out directly do
     * not count toward settle.
     */
    private void print(String result) {
        mPrinted++;
        System.out.println("<- " + result);
    }

    /** Waits (bounded) until count more results have been printed. */
    private void settle(int count) throws InterruptedException {
        // The target is fixed at call time: with mPrinted 3 and count 2, the loop runs until
        // mPrinted reaches 5. Each round runs pending main-looper work and sleeps 20 ms, for at
        // most 1500 rounds, about 30 s; on timeout it returns without any error.
        int until = mPrinted + count;
        for (int i = 0; i < 1500 && mPrinted < until; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Callbacks, init against the stand-in server (and offline), the info calls. */
    @Test
    public void initAndInfo() throws Exception {
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        // The bridge talks to whatever mActivity holds, so it is pointed at this launcher before
        // any call.
        game.mActivity = activity;
        // Clears the login and logout callbacks InternalCache may hold from earlier work in the
        // same process, so the first initSdk runs with none registered.
        InternalCache.getInstance().setLoginCallback(null);
        InternalCache.getInstance().setLogoutCallback(null);
        // If initSdk throws IllegalStateException for lack of callbacks, the catch prints it and
        // the test goes on to register them.
        try {
            game.initSdk(() -> System.out.println("finish()"));
        } catch (IllegalStateException e) {
            System.out.println("initSdk before the callbacks: " + e);
        }
        game.registerLoginCallback(mLoginCallback);
        game.registerLogoutCallback(() -> System.out.println("onLogout"));
        game.registerOnBackPressed(() -> System.out.println("onBackPressed"));
        // The server starts only after the callbacks are in place, and examinStatus below reads
        // the flag set on the next line.
        BackendServer.start();
        // The operator puts this build under review (examinStatus below).
        GlobalBackend.setUnderReview("1001", true);
        // finished counts finish() calls; each await waits for its own count, 1 with the server up
        // and 2 once it has been stopped.
        AtomicInteger finished = new AtomicInteger();
        game.initSdk(() -> System.out.println("finish() #" + finished.incrementAndGet() + " with the server"));
        ScreenDriver.await(() -> finished.get() == 1);
        BackendServer.stop();
        game.initSdk(() -> System.out.println("finish() #" + finished.incrementAndGet() + " with the server stopped (cached config)"));
        ScreenDriver.await(() -> finished.get() == 2);

        // The UI bridge is a separate instance and needs its own mActivity before its info calls.
        GlobalSDKUnityBridge ui = GlobalSDKUnityBridgeUI.getInstance();
        ui.mActivity = activity;
        System.out.println("getDeviceInfo: " + ui.getDeviceInfo());
        System.out.println("getDeviceModel: " + ui.getDeviceModel() + ", getDeviceRam: " + ui.getDeviceRam()
                + ", getDeviceSystem: " + ui.getDeviceSystem());
        System.out.println("getLocalLanguages: " + ui.getLocalLanguages() + ", getMediaId: " + ui.getMediaId()
                + ", getPayChannelId: " + ui.getPayChannelId() + ", getOsType: " + ui.getOsType());
        System.out.println("sdkVersion: " + ui.sdkVersion() + ", getDFUniqueIDs: " + ui.getDFUniqueIDs());
        // getDeeplinkData is given a link with a gift param and true.
        System.out.println("getDeeplinkData: " + ui.getDeeplinkData("game://open?gift=42", true)
                + ", examinStatus: " + ui.examinStatus());
        ui.getPlatform(new IGlobalSdkAPICallback.ICommonCallBack<String>() {
            @Override public void onSuccess(String s) { System.out.println("getPlatform: " + s); }
            @Override public void onFail(int code, String msg) { System.out.println("getPlatform failed " + code); }
        });
        ui.getExternalFilesStatus("role1", (status, path) -> System.out.println("getExternalFilesStatus: " + status + " " + path));
        // The server is up only for the location request and is stopped once either callback has
        // set located.
        BackendServer.start();
        AtomicInteger located = new AtomicInteger();
        ui.getUserLocationInfo(new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
            @Override public void onSuccess(String json) { System.out.println("getUserLocationInfo: " + json); located.set(1); }
            @Override public void onFail(int code, String msg) { System.out.println("getUserLocationInfo failed " + msg); located.set(1); }
        });
        ScreenDriver.await(() -> located.get() == 1);
        BackendServer.stop();
        // Clears the flag set before the first init, so later tests see the server's default.
        GlobalBackend.setUnderReview("1001", false);
        // Robolectric records the kill instead of ending the JVM, so the line after it still
        // prints.
        ui.killProcess();
        System.out.println("killProcess: done (Robolectric records it)");
    }

    /** The track calls after init, and the events the DFGA stand-in and the ad service received. */
    @Test
    public void tracking() throws Exception {
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        game.mActivity = activity;
        game.registerLoginCallback(mLoginCallback);
        game.registerLogoutCallback(() -> System.out.println("onLogout"));
        BackendServer.start();
        AtomicInteger finished = new AtomicInteger();
        // Init must finish, counted by finished, before the DFGA config and the ad service are
        // printed.
        game.initSdk(() -> finished.incrementAndGet());
        ScreenDriver.await(() -> finished.get() == 1);
        BackendServer.stop();
        System.out.println("DFGA initAppInfo: " + DfgaPlatform.getInstance().getConfig());
        System.out.println("ad service: " + AppsFlyerLib.getInstance());

        // Each track call runs once with fixed values; the events both sinks received are read
        // back in bulk afterward.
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
        // Called with 1 and then 3; if 3 throws IllegalStateException it is printed and the two
        // print loops still run.
        try {
            game.trackGameResDecEvent(3, "dec");
        } catch (IllegalStateException e) {
            System.out.println("trackGameResDecEvent(3): " + e);
        }
        // Prints every event the DFGA platform holds, in the order getEvents returns them.
        for (DfgaPlatform.Event event : DfgaPlatform.getInstance().getEvents()) {
            System.out.println("DFGA <- " + event);
        }
        // Prints each event AppsFlyerLib logged, as its getLoggedEvents list holds them.
        for (String event : AppsFlyerLib.getInstance().getLoggedEvents()) {
            System.out.println("ad service <- " + event);
        }
    }

    /** Game-mode login: guest, user info, logout, account, device tokens, Apple and CR. */
    @Test
    public void gameLogin() throws Exception {
        GlobalUnityActivity activity = startGameMode();
        GlobalSDKUnityBridgeGame game = GlobalSDKUnityBridgeGame.getInstance();

        // Guest login first; the await passes on any login callback, since success, failure and
        // cancel each bump mLogins.
        game.guestLoginByGame();
        ScreenDriver.await(() -> mLogins == 1);
        System.out.println("getUserInfo: " + game.getUserInfo());
        game.logout();
        // The quotes make an empty string visible after logout.
        System.out.println("getUserInfo after logout: '" + game.getUserInfo() + "'");
        game.loginByGame("player@example.com", "secret", 8);
        ScreenDriver.await(() -> mLogins == 2);

        List<DeviceToken> tokens = new ArrayList<>();
        // Tokens arrive through a callback into a list, and the await waits until at least one is
        // there.
        game.getDeviceTokens(new IGlobalSdkAPICallback.IGetDeviceTokenCallback() {
            @Override public void onDisagreePrivacy() { System.out.println("onDisagreePrivacy"); }
            @Override public void onGetFail() { System.out.println("onGetFail"); }
            @Override public void onGetSuccess(List<DeviceToken> list) { tokens.addAll(list); }
        });
        ScreenDriver.await(() -> !tokens.isEmpty());
        for (DeviceToken token : tokens) {
            System.out.println("device token: " + token.getUsername() + " type " + token.getType() + " uid " + token.getUid());
        }
        // The last token's username and type, a string parsed to int, are reused, once with the
        // right password and once with a wrong one; either outcome bumps mLogins, taking it to 3
        // and then 4.
        DeviceToken account = tokens.get(tokens.size() - 1);
        game.loginByGame(account.getUsername(), "secret", Integer.parseInt(account.getType()));
        ScreenDriver.await(() -> mLogins == 3);
        game.loginByGame(account.getUsername(), "not-the-password", Integer.parseInt(account.getType()));
        ScreenDriver.await(() -> mLogins == 4);

        // Apple: its page posts the sign-in form to the redirect address; CR's page redirects.
        game.thirdLoginByGame(11, false);
        SignInPage apple = new SignInPage(activity, "global_apple_login_view");
        System.out.println("Apple page loaded: " + apple.loadedUrl());
        // Posts the form SignInService builds for the loaded page to the page's redirect URI, with
        // an id and an email, which should finish the type 11 login as the fifth callback.
        apple.postForm(apple.redirectUri(), SignInService.appleFormPost(apple.loadedUrl(), "apple-0001", "player@icloud.example"));
        ScreenDriver.await(() -> mLogins == 5);
        // Login type 25's page is driven by navigating to the redirect SignInService builds with
        // code 7001, which should end as the sixth callback.
        game.thirdLoginByGame(25, false);
        SignInPage cr = new SignInPage(activity, "global_mail_ru_login_view");
        System.out.println("CR page loaded: " + cr.loadedUrl());
        cr.navigate(SignInService.oauthRedirect(cr.loadedUrl(), "7001"));
        ScreenDriver.await(() -> mLogins == 6);
        System.out.println("getUserInfo: " + game.getUserInfo());

        // The operator publishes new terms: the next login shows them; agreed once, the one after goes straight through.
        GlobalBackend.publishTerms(2);
        shadowOf(activity).clearNextStartedActivities();
        game.loginByGame("player@example.com", "secret", 8);
        // The terms screen is opened from the started intent; agreeing lets the login finish as
        // the seventh callback.
        ScreenDriver terms = new ScreenDriver(activity).open();
        System.out.println("new terms at login: " + terms.text("global_txt_legal_terms"));
        terms.click("global_btn_terms_agree");
        ScreenDriver.await(() -> mLogins == 7);
        game.loginByGame("player@example.com", "secret", 8);
        ScreenDriver.await(() -> mLogins == 8);
        // A null next intent means the second login after agreeing started no screen.
        System.out.println("the next login opened " + (shadowOf(activity).getNextStartedActivity() == null ? "no terms screen" : "a screen"));
        // Terms go back to version 1 so later tests are not asked again.
        GlobalBackend.publishTerms(1);
        BackendServer.stop();
    }

    @Test
    public void contentAndWeb() throws Exception {
        GlobalUnityActivity activity = startGameMode();
        GlobalSDKUnityBridgeGame game = GlobalSDKUnityBridgeGame.getInstance();
        // Starts at 1, so the six answers up to translateBySdk take it to 7, and the cached
        // announcement after the server stops takes it to 8.
        AtomicInteger answers = new AtomicInteger(1);
        game.guestLoginByGame();
        ScreenDriver.await(() -> mLogins == 1);
        // The uid is read from getUserInfo's JSON with Gson, so the role added below belongs to
        // the guest just logged in.
        String uid = new com.google.gson.JsonParser().parse(game.getUserInfo()).getAsJsonObject().get("uid").getAsString();

        // The operator's side: announcements, the player's roles, a redeem code.
        GlobalBackend.addAnnouncementBeforeLogin(1, "Welcome", "Season 3 starts today");
        GlobalBackend.addAnnouncementAfterLogin(5, "s1", "en", "Double drops", "All weekend");
        GlobalBackend.addRole(uid, "s1", "r-77", "Knight", "12");
        GlobalBackend.addRedeemCode("GIFT-2026", "100 gems");
        // Each call answers through printing, which adds one to answers on success or failure
        // alike.
        game.announcementBeforeLogin(1, printing("announcementBeforeLogin", answers));
        game.announcementAfterLogin(5, "en", "s1", printing("announcementAfterLogin", answers));
        game.getRoles("s1", printing("getRoles", answers));
        game.redeemCodeVerify("r-77", "Knight", "s1", "GIFT-2026", "1", "", printing("redeemCodeVerify", answers));
        // A code never added to the back end is tried right after the valid one, so both answers
        // print side by side.
        game.redeemCodeVerify("r-77", "Knight", "s1", "NO-SUCH-CODE", "1", "", printing("redeemCodeVerify", answers));
        game.translateBySdk("Bonjour", new IGlobalSdkAPICallback.ITranslateCallback() {
            @Override public void onSuccess(String text) { System.out.println("translateBySdk: " + text); answers.incrementAndGet(); }
            @Override public void onFail(int code, String msg) { System.out.println("translateBySdk failed " + code + " " + msg); answers.incrementAndGet(); }
        });
        // The await needs both all seven answers and a push registration stored for this device's
        // udid.
        game.registerSdkPush("push-token-1", "publish-key-1");
        ScreenDriver.await(() -> answers.get() == 7 && GlobalBackend.pushRegistration(com.wellevia.global.core.utils.DeviceInfoUtils.getUdid(activity)) != null);
        System.out.println("push registration at the back end: " + GlobalBackend.pushRegistration(com.wellevia.global.core.utils.DeviceInfoUtils.getUdid(activity)));
        BackendServer.stop();
        // The server is stopped before this call, so its answer shows what the bridge gives back
        // without a back end.
        game.announcementBeforeLogin(1, printing("announcementBeforeLogin (server stopped, from the cache)", answers));
        ScreenDriver.await(() -> answers.get() == 8);

        // Help pages, customer service, community, the game's page: what the SDK's web view loads.
        IGlobalSdkAPICallback.IOpenAIHelpCallback help = new IGlobalSdkAPICallback.IOpenAIHelpCallback() {
            @Override public void onOpen() { System.out.println("openAIHelp: opened " + openedPage(activity)); }
            @Override public void onFail(int code, String msg) { System.out.println("openAIHelp failed " + msg); }
        };
        game.openAIHelp(1, "s1", "r-77", "5", help);
        game.openAIHelp(2, "s1", "r-77", "5", help);
        game.openAIHelp(3, "s1", "r-77", "5", help);
        // After the three help calls, whatever started intent is still left is read and printed.
        System.out.println("openAIHelp(3) opened: " + openedPage(activity));
        game.openCustomerService("s1", "r-77", "5");
        System.out.println("openCustomerService opened " + openedPage(activity));
        // Community opens with type 1, 5L and false; its start callback prints the page that was
        // started.
        game.openCommunityByGameWithType(1, 5L, false, new IGlobalSdkAPICallback.INaverGameCallBack() {
            @Override public void onSdkStarted() { System.out.println("community started: " + openedPage(activity)); }
            @Override public void onSdkStopped() { System.out.println("community stopped"); }
            @Override public void onFail(int code, String msg) { System.out.println("community failed " + msg); }
        });
        game.terminateCommunity();
        game.openUrlByGame("https://example.com/news", true);
        System.out.println("openUrlByGame opened " + openedPage(activity));

        // Share an image file the game wrote; the share sheet answers OK.
        com.wellevia.global.bridge.ContentAndWebTest.forgetFileProviderPaths();
        File image = new File(activity.getFilesDir(), "screenshot.png");
        // Writes the four bytes 0x89, P, N, G, the start of the PNG signature; the share takes the
        // file from imagePath in its JSON.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        game.shareOtherPlatforms(0, 1, "{\"title\":\"MyWin\",\"imagePath\":\"" + image + "\"}", new IGlobalSdkAPICallback.IShareCallback() {
            @Override public void onShareSuccess() { System.out.println("share: success"); }
            @Override public void onShareCancel() { System.out.println("share: cancelled"); }
            @Override public void onShareFail(int code, String msg) { System.out.println("share failed " + msg); }
        });
        // The share starts a chooser for a result; a chooser's EXTRA_INTENT holds the wrapped
        // share intent, whose extras are printed before RESULT_OK with no data is handed back.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("share sheet gets " + ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getExtras());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);

        // Permissions: the camera was granted before, the microphone is refused now.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        String[] asked = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        game.requestPermission(true, asked, "{\"android.permission.RECORD_AUDIO\":\"Voice chat needs the microphone\"}",
                (granted, denied) -> System.out.println("requestPermission granted " + Arrays.toString(granted) + " denied " + Arrays.toString(denied)));
        // The prompt here is the PermissionActivity from the core permission package, not the one
        // imported at the top; it is built from the started intent and handed the result.
        Robolectric.buildActivity(com.wellevia.global.core.moudle.permission.PermissionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get().onRequestPermissionsResult(1, asked, new int[]{0, -1});
    }

    /**
     * Gson prints the success value as JSON, and either outcome adds exactly one to answers, so
     * awaits can count finished calls.
     */
    private <T> IGlobalSdkAPICallback.ICommonCallBack<T> printing(String call, AtomicInteger answers) {
        return new IGlobalSdkAPICallback.ICommonCallBack<T>() {
            @Override public void onSuccess(T t) { System.out.println(call + ": " + new com.google.gson.Gson().toJson(t)); answers.incrementAndGet(); }
            @Override public void onFail(int code, String msg) { System.out.println(call + " failed " + code + " " + msg); answers.incrementAndGet(); }
        };
    }

    /** The page the SDK's web view was last started with. */
    private static String openedPage(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so two calls never see the same
        // page; null gives nothing. A returned intent must carry a fragmentBundle extra, or
        // getString runs on null and throws NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? "nothing" : intent.getBundleExtra("fragmentBundle").getString("loginLoadUrl");
    }

    /** Products and pays through the gateway and Honor channels, local and web pay. */
    @Test
    public void payment() throws Exception {
        GlobalUnityActivity activity = startGameMode();
        GlobalSDKUnityBridgeGame game = GlobalSDKUnityBridgeGame.getInstance();
        game.guestLoginByGame();
        ScreenDriver.await(() -> mLogins == 1);
        // The operator's side: the products the store lists.
        com.wellevia.backend.AppStore.addProduct("gem_60", "60 gems", 990000, "USD");
        com.wellevia.backend.AppStore.addProduct("gem_300", "300 gems", 4990000, "USD");
        AtomicInteger answers = new AtomicInteger();
        IGlobalSdkAPICallback.IGetProductsCallback products = new IGlobalSdkAPICallback.IGetProductsCallback() {
            @Override public void onGetProductsSuccess(List<com.wellevia.gateway.core.bean.Product> list) { System.out.println("onGetProductsSuccess " + list); answers.incrementAndGet(); }
            @Override public void onGetProductsFail(int code) { System.out.println("onGetProductsFail " + code); answers.incrementAndGet(); }
        };
        IGlobalSdkAPICallback.IPayCallback pay = new IGlobalSdkAPICallback.IPayCallback() {
            @Override public void onPaySuccess(String orderId) { System.out.println("onPaySuccess " + orderId); answers.incrementAndGet(); }
            @Override public void onPayFail(int code, String msg) { System.out.println("onPayFail " + code + " " + msg); answers.incrementAndGet(); }
            @Override public void onPayCancel() { System.out.println("onPayCancel"); answers.incrementAndGet(); }
        };
        // Two passes, with channel_name empty and then set to the other channel; the pay type
        // printed is what Constant.getPayType gives for that setting.
        for (String channel : new String[]{"", "honor"}) {
            answers.set(0);
            com.wellevia.global.base.config.reader.ConfigReader.setValue("channel_name", channel);
            System.out.println("pay type " + com.wellevia.global.core.common.Constant.getPayType(activity) + " (channel_name '" + channel + "')");
            game.getProductList("", products);
            game.getProductList("[\"gem_60\",\"gem_300\"]", products);
            // Products are asked with an empty list and with two ids; the wait ends at the first
            // answer.
            ScreenDriver.await(() -> answers.get() == 1);
            // Each channel is paid twice, local then web; the order id "cp-" + channel + web
            // differs in each of the four passes, for example cp-false for the empty channel with
            // local pay.
            for (boolean web : new boolean[]{false, true}) {
                answers.set(0);
                game.gameAddCash("gem_60", "cp-" + channel + web, "r1", "s1", "https://game.example/paid", "", pay);
                // peek leaves the intent in place; the next line takes the choice screen.
                ScreenDriver.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
                Intent choice = shadowOf(activity).getNextStartedActivity();
                // The choice screen was started for a result, so its for-result record is taken
                // too, leaving the later reads to see only later starts.
                shadowOf(activity).getNextStartedActivityForResult();
                // The choice screen is built from its intent and its local-pay label printed; web
                // pay is picked by clicking the web check before confirm.
                Activity screen = Robolectric.buildActivity(com.wellevia.global.core.ui.ActivityLogin.class, choice).setup().get();
                System.out.println("pay choice shows: " + ((android.widget.TextView) screen.findViewById(
                        com.wellevia.global.base.res.ResourceUtil.getId(screen, "global_lib_local_p_txt"))).getText() + " or web pay; picks " + (web ? "web" : "local"));
                if (web) {
                    screen.findViewById(com.wellevia.global.base.res.ResourceUtil.getId(screen, "global_web_p_check")).performClick();
                }
                screen.findViewById(com.wellevia.global.base.res.ResourceUtil.getId(screen, "global_lib_p_confirm")).performClick();
                if (web) {
                    // The player goes on within the web-pay page, then the page goes to the close address.
                    SignInPage page = new SignInPage(activity, "global_mail_ru_login_view");
                    shadowOf(activity).getNextStartedActivity();
                    // shouldOverrideUrlLoading returns false when the WebView keeps a link itself,
                    // so the negation prints true when the step=confirm link stays on the page.
                    System.out.println("web pay page: " + page.loadedUrl() + ", a link on it stays there: "
                            + !shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, page.loadedUrl() + "&step=confirm"));
                    // Navigating to the close address should finish the page, which isFinishing
                    // reports.
                    page.navigate("globalsdk://close");
                    System.out.println("web pay page closed itself: " + page.page.isFinishing());
                } else if (!channel.isEmpty()) {
                    // Honor's pay sheet runs and its result goes back to the game's activity.
                    org.robolectric.shadows.ShadowActivity.IntentForResult sheet = shadowOf(activity).getNextStartedActivityForResult();
                    shadowOf(activity).getNextStartedActivity();
                    Activity iap = Robolectric.buildActivity(com.hihonor.iap.sdk.IapPayActivity.class, sheet.intent).setup().get();
                    shadowOf(activity).receiveResult(sheet.intent, shadowOf(iap).getResultCode(), shadowOf(iap).getResultIntent());
                }
                // For web pay the condition is true at once; otherwise it waits for one pay
                // answer.
                ScreenDriver.await(() -> web || answers.get() == 1);
            }
        }
        // The channel is set back to empty so later tests see the default pay type.
        com.wellevia.global.base.config.reader.ConfigReader.setValue("channel_name", "");
        BackendServer.stop();
    }

    @Test
    public void codes() throws Exception {
        GlobalSDKUnityBridgeGame game = GlobalSDKUnityBridgeGame.getInstance();
        GlobalUnityActivity activity = startGameMode();
        // Starts at 1, so the first answer makes 2 and each await waits for one more callback,
        // whichever of the three it is.
        AtomicInteger done = new AtomicInteger(1);
        game.loginByGame("codes@example.com", "secret", 8);
        ScreenDriver.await(() -> mLogins == 1);
        // The operator hands out two codes on the back end.
        GlobalBackend.addActivateCode("BETA-0001");
        GlobalBackend.addActivateCode("BETA-0002");
        IGlobalSdkAPICallback.IActivateCodeCallback activate = new IGlobalSdkAPICallback.IActivateCodeCallback() {
            @Override public void onPassed() { System.out.println("onPassed"); done.incrementAndGet(); }
            @Override public void onClosed() { System.out.println("onClosed"); done.incrementAndGet(); }
            @Override public void onFail(int code, String msg) { System.out.println("onFail " + code + " " + msg); done.incrementAndGet(); }
        };
        IGlobalSdkAPICallback.ICommonCallBack<Integer> check = new IGlobalSdkAPICallback.ICommonCallBack<Integer>() {
            @Override public void onSuccess(Integer kg) { System.out.println("activeNoUICheckUser kg=" + kg); done.incrementAndGet(); }
            @Override public void onFail(int code, String msg) { System.out.println("activeNoUICheckUser onFail " + code + " " + msg); done.incrementAndGet(); }
        };

        // The no-UI check runs with a role id and then with an empty one, and the activation with
        // an empty code and then a code the back end handed out.
        game.activeNoUICheckUser("role-1", check);
        ScreenDriver.await(() -> done.get() == 2);
        game.activeNoUICheckUser("", check);
        ScreenDriver.await(() -> done.get() == 3);
        game.activeNoUIUserActivate("", activate);
        ScreenDriver.await(() -> done.get() == 4);
        game.activeNoUIUserActivate("BETA-0001", activate);
        ScreenDriver.await(() -> done.get() == 5);

        // The CD-key login uses the same code that was activated just above.
        game.loginByCDKey("BETA-0001", activate);
        ScreenDriver.await(() -> done.get() == 6);
        // A code the back end never handed out opens the code screen with its error.
        game.loginByCDKey("NOT-A-CODE", activate);
        // An unknown code opens a screen; the await peeks without removing, and the next line
        // takes it to print its class name and code and msg extras.
        ScreenDriver.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        System.out.println("code screen opened: " + screen.getComponent().getShortClassName()
                + " code=" + screen.getIntExtra("code", 0) + " msg=" + screen.getStringExtra("msg"));

        // The game's PC client shows a login ticket as a QR code; the player scans it here (twice).
        String ticket = GlobalBackend.makeLoginTicket();
        for (int scan = 0; scan < 2; scan++) {
            // Toasts are reset each round so the await sees this scan's toast, not the last one.
            ShadowToast.reset();
            game.scanCodeLogin();
            Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The scanner was started for a result; the test answers RESULT_OK with the ticket
            // under SCAN_RESULT, then prints the toast and the user the back end confirmed.
            shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", ticket));
            ScreenDriver.await(() -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("scanCodeLogin (" + scanner.getAction() + ") shows: " + ShadowToast.getTextOfLatestToast()
                    + "; the PC's ticket was confirmed for user " + GlobalBackend.confirmedUser(ticket));
        }
        BackendServer.stop();
    }

    /** UI-mode account screens (login view, phone code, user center, bind, APJ, switch account). */
    @Test
    public void uiAccountScreens() throws Exception {
        BackendServer.start();
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        GlobalSDKUnityBridgeUI ui = GlobalSDKUnityBridgeUI.getInstance();
        ui.mActivity = activity;
        ui.registerLoginCallback(mLoginCallback);
        ui.registerLogoutCallback(() -> System.out.println("onLogout"));
        AtomicInteger finished = new AtomicInteger();
        // finished is bumped by the init's finish callback, and the screen driver then works on
        // this launcher's started screens.
        ui.initSdk(finished::incrementAndGet);
        ScreenDriver.await(() -> finished.get() == 1);
        ScreenDriver screen = new ScreenDriver(activity);

        // The login view after the terms; a phone login, once with a wrong code.
        ui.loginBySdkView();
        screen.open();
        System.out.println("terms: " + screen.text("global_txt_legal_terms"));
        screen.click("global_btn_terms_agree").open();
        System.out.println("login types offered: " + ((ViewGroup) screen.view("global_login_types")).getChildCount());
        // Country code 44 and number 7700900 make the key 44-7700900 under which the back end
        // keeps the sent code.
        screen.clickType(7).type("global_edit_country_code", "44").type("global_edit_account", "7700900")
                .click("global_btn_phone_next").waitFor("global_edit_verify_code");
        String code = com.wellevia.backend.GlobalBackend.sentCode("44-7700900");
        System.out.println("code the stand-in sent: " + code);
        // The typed code always differs from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000. The failed login still bumps mLogins to 1.
        screen.type("global_edit_verify_code", "000000".equals(code) ? "111111" : "000000").click("global_btn_vc_login");
        ScreenDriver.await(() -> mLogins == 1);
        // The right code finishes the phone login as the second callback.
        screen.type("global_edit_verify_code", code).click("global_btn_vc_login");
        ScreenDriver.await(() -> mLogins == 2);

        // The user center: set the password with the SMS code (RSA-encrypted with the config's key).
        ui.openUserCenterBySdkView(() -> System.out.println("onClose (user center)"));
        // Asking for the SMS code first; the await waits until the back end holds a code for the
        // number before it is typed in.
        screen.open().click("global_btn_center_password").click("global_btn_reset_get_sms");
        ScreenDriver.await(() -> com.wellevia.backend.GlobalBackend.sentCode("44-7700900") != null);
        screen.type("global_reset_vc_code", com.wellevia.backend.GlobalBackend.sentCode("44-7700900"))
                .type("global_reset_pwd", "abc123").type("global_reset_pwd_confirm", "abc123").click("global_btn_pwd_reset_confirm");
        // Waits for the password button again, then prints the latest toast and the button's text
        // before backing out and destroying the screen.
        screen.waitFor("global_btn_center_password");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "; button now: " + screen.text("global_btn_center_password"));
        screen.screen.onBackPressed();
        screen.destroy();

        // The bind view: an email through its code.
        ui.showBindView(new IGlobalSdkAPICallback.ICommonCallBack<String>() {
            @Override public void onSuccess(String json) { System.out.println("onBindClose " + json); }
            @Override public void onFail(int code, String msg) { System.out.println("onBindFail " + code + " " + msg); }
        }, 1);
        screen.open().click("global_btn_bind_email").type("global_edit_account", "player@example.com")
                .click("global_btn_phone_next").waitFor("global_edit_verify_code");
        screen.type("global_edit_verify_code", com.wellevia.backend.GlobalBackend.sentCode("player@example.com")).click("global_btn_vc_login");
        ScreenDriver.await(() -> screen.screen.isFinishing());

        // Switch account: logout, the login view again; an APJ register and login on it.
        ui.uiSwitchAccount();
        screen.open().clickType(24).type("global_edit_apj_login_email", "apj@example.com").click("global_apj_btn_to_register")
                .waitFor("global_apj_btn_send_code").click("global_apj_btn_send_code");
        ScreenDriver.await(() -> com.wellevia.backend.GlobalBackend.sentCode("apj@example.com") != null);
        screen.type("global_edit_apj_vcode", com.wellevia.backend.GlobalBackend.sentCode("apj@example.com")).click("global_apj_btn_vc_next")
                .waitFor("global_edit_apj_register_pwd").type("global_edit_apj_register_pwd", "Passw0rd!")
                .type("global_edit_apj_register_pwd_ag", "Passw0rd!").click("global_apj_btn_register").waitFor("global_apj_btn_login");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        screen.type("global_edit_apj_login_pwd", "Passw0rd!").click("global_apj_btn_login");
        ScreenDriver.await(() -> mLogins == 3);
        System.out.println("getUserInfo: " + ui.getUserInfo());
        BackendServer.stop();
    }

    /** Starts the server and the launcher and inits the SDK in game mode with the printing callbacks. */
    private GlobalUnityActivity startGameMode() throws Exception {
        // Same sequence as the init in tracking; callers get a launcher whose init has finished
        // and mLogins still at zero.
        BackendServer.start();
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        GlobalSDKUnityBridgeGame game = GlobalSDKUnityBridgeGame.getInstance();
        game.mActivity = activity;
        game.registerLoginCallback(mLoginCallback);
        game.registerLogoutCallback(() -> System.out.println("onLogout"));
        AtomicInteger finished = new AtomicInteger();
        game.initSdk(finished::incrementAndGet);
        ScreenDriver.await(() -> finished.get() == 1);
        return activity;
    }

    /** The game's login callback: prints what comes back. */
    private final IGlobalSdkAPICallback.ILoginCallback mLoginCallback = new IGlobalSdkAPICallback.ILoginCallback() {
        @Override
        public void onLoginSuccess(com.wellevia.global.core.bean.UserInfo userInfo) {
            // Success, failure and cancel each bump mLogins once, so awaits on it count answered
            // login attempts whatever the outcome.
            mLogins++;
            System.out.println("onLoginSuccess uid=" + userInfo.getUid() + " name=" + userInfo.getName());
        }

        @Override
        public void onLoginFail(int code, String msg, String lastLoginId) {
            // Failure also bumps the count, which lets the wrong-password and wrong-code logins be
            // awaited like successful ones.
            mLogins++;
            System.out.println("onLoginFail " + code + " " + msg + " (last login " + lastLoginId + ")");
        }

        @Override
        public void onLoginCancel() {
            mLogins++;
            System.out.println("onLoginCancel");
        }
    };
    /**
     * Read by await conditions in the login flows; a new instance per test means it starts at zero
     * in each.
     */
    private int mLogins;

}
