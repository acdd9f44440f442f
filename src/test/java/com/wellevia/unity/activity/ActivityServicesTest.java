/*
 * Exercises the agent's device-facing services against Robolectric shadows and the local back end:
 * deep links, host and language settings, image editing, album saves, forum sharing,
 * customer-service chat, permissions and video playback. Before each test a game activity is
 * started and a game user is set. Callback outcomes are appended to one list as strings, and the
 * assertions check their order or their content. Screens the agent starts are taken from the
 * game's queue of started activities and built by hand.
 */
package com.wellevia.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.widget.VideoView;

import com.brimemex.yiquan.R;
import com.sdk.mxsdk.bean.MXMessage;
import com.wanmei.vipimsdk.WMKefuClient;
import com.wanmei.vipimsdk.WMKefuServiceInfo;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.permission.PermissionActivity;
import com.wellevia.backend.BackendServer;
import com.wellevia.global.bridge.GlobalUnityActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityServicesTest {
    /**
     * getInstance gives one shared agent, so host, language and user settings made through it stay
     * in force for the calls that follow.
     */
    private final ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
    /**
     * Outcomes in arrival order, either tagged strings such as "fail -1" or raw JSON answers.
     */
    private final List<String> got = new ArrayList<>();
    private GlobalUnityActivity game;

    @Before
    public void start() throws Exception {
        game = TestGame.start(null, null);
        // The uid svc-user is the user the chat test assigns a service agent to.
        agent.setGameUserInfo("{\"appId\":\"app1\",\"uid\":\"svc-user\",\"token\":\"t\",\"serviceId\":\"s1\",\"roleId\":\"r1\"}");
    }

    @Test
    public void deeplinkOpensTheAppThatTakesItElseTheUrlElseFails() {
        // With activity checking on, starting an intent that nothing resolves throws, so a link
        // with no app behind it fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        OnActivitySDKCallback.IOpenDeeplinkUrlListener listener = new OnActivitySDKCallback.IOpenDeeplinkUrlListener() {
            public void onFail(int code, String msg) { got.add("fail " + code); }
            public void onSuccess() { got.add("ok"); }
        };
        // Neither link resolves yet, so the listener gets fail -1.
        agent.OpenDeeplinkUrl("game://event/1", "https://example.org/event/1", listener);
        assertEquals("fail -1", got.get(0));
        // Only the web URL resolves, so the game link fails and the agent falls back to the URL
        // and reports ok.
        takes("https://example.org/event/1");
        agent.OpenDeeplinkUrl("game://event/1", "https://example.org/event/1", listener);
        assertEquals("https://example.org/event/1", shadowOf(game).getNextStartedActivity().getDataString());
        // Now both links resolve, and the game link is opened in preference to the URL.
        takes("game://event/1");
        agent.OpenDeeplinkUrl("game://event/1", "https://example.org/event/1", listener);
        assertEquals("game://event/1", shadowOf(game).getNextStartedActivity().getDataString());
        // Each of the three calls gives exactly one callback.
        assertEquals("[fail -1, ok, ok]", got.toString());
    }

    /**
     * Registers another app's activity for an ACTION_VIEW intent carrying exactly this link.
     */
    private static void takes(String link) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.other";
        info.activityInfo.name = "com.other.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    @Test
    public void hostAndLanguageSettingsReachTheRequestsAndNullIsIgnored() throws Exception {
        // The string "null" must not replace the host, so the list request still goes to
        // /elsewhere and its answer has code -1.
        agent.SetActivityHost(BackendServer.URL + "/elsewhere");
        agent.SetActivityHost("null");
        agent.getActivityList("{\"id\":\"1\"}", got::add);
        TestGame.waitUntil(() -> got.size() == 1);
        assertEquals(-1, new JSONObject(got.get(0)).getInt("code"));
        // The real host is restored, and "fr" must stay in force after the string "null" is sent.
        agent.SetActivityHost(BackendServer.URL);
        agent.SetGameLanguage("fr");
        agent.SetGameLanguage("null");
        // The value is JSON encoded as a string inside JSON, which is why it is escaped twice.
        agent.GetActivityDataWithGameUserInfo("{\"id\":\"2\",\"value\":\"{\\\"url\\\":\\\"/activity/data/lang\\\",\\\"method\\\":\\\"POST\\\"}\"}", got::add);
        TestGame.waitUntil(() -> got.size() == 2);
        agent.SetGameLanguage(null);
        // The quotes are matched in their escaped form because the answer's value is itself a JSON
        // string.
        assertTrue(got.get(1), got.get(1).contains("language\\\":\\\"fr"));
    }

    @Test
    public void imageEditShowsTheImageAndConfirmReturnsItSavedToTheAlbum() throws Exception {
        // A valid 4x4 PNG, small enough to compare byte for byte.
        byte[] png = png();
        // Registered before editing, so the album write that happens on confirm lands in this
        // stream.
        ByteArrayOutputStream album = albumFile();
        agent.OpenImageEdit(png, null, true, new OnActivitySDKCallback.IImageEditorListener() {
            public void onFail(int code, String msg) { got.add("fail " + msg); }
            public void onSuccess(String base64) { got.add(base64); }
        });
        // Robolectric does not launch started activities, so the editor is built from the intent
        // the game started.
        ActivityController<Activity> editor = started();
        editor.get().findViewById(R.id.image_edit_confirm).performClick();
        // Confirm returns the same bytes as unwrapped base64 and writes all of them to the album.
        assertEquals(Base64.encodeToString(png, Base64.NO_WRAP), got.get(0));
        assertEquals(png.length, album.size());
        assertTrue(editor.get().isFinishing());

        // No bytes and a missing path: the failure is expected synchronously with code -1.
        agent.OpenImageEdit(null, "/no/such.png", false, new OnActivitySDKCallback.IImageEditorListener() {
            public void onFail(int code, String msg) { got.add("fail " + code); }
            public void onSuccess(String base64) { got.add("edited"); }
        });
        assertEquals("fail -1", got.get(1));
    }

    @Test
    public void saveToAlbumStoresTheBytesUnderThePathsNameOrFails() throws Exception {
        ByteArrayOutputStream album = albumFile();
        OnActivitySDKCallback.ISaveAlbumPhotoListener listener = new OnActivitySDKCallback.ISaveAlbumPhotoListener() {
            public void onFail(int code, String msg) { got.add("fail " + code); }
            public void onSuccess() { got.add("saved"); }
        };
        // The saved display name is the last segment of the path, shot.png, and the bytes go to
        // the first insert's stream.
        agent.SaveImageToPhotoAlbum(png(), "/sdcard/shots/shot.png", listener);
        // No bytes and a missing file give fail -1.
        agent.SaveImageToPhotoAlbum(null, "/no/such.png", listener);
        assertEquals("[saved, fail -1]", got.toString());
        ShadowContentResolver.InsertStatement insert = shadowOf(game.getContentResolver()).getInsertStatements().get(0);
        assertEquals("shot.png", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals(png().length, album.size());
    }

    @Test
    public void socialForumShareSendsTheImageAndFailureReachesTheCallback() throws Exception {
        byte[] png = png();
        // The first call passes bytes and their length. The second passes no bytes and a file path
        // that does not exist.
        agent.graphicClippingAndShareSocialForumWithUrl("{\"id\":\"s1\",\"value\":\"{\\\"url\\\":\\\"/activity/forum\\\"}\"}", png, png.length, got::add);
        agent.graphicClippingAndShareSocialForumWithUrl("{\"id\":\"s2\",\"value\":\"{\\\"url\\\":\\\"/activity/forum\\\",\\\"filePath\\\":\\\"/no/such.png\\\"}\"}", null, 0, got::add);
        // The s2 failure is expected at the head of the list, ahead of any answer to s1.
        assertEquals(-1, new JSONObject(got.get(0)).getInt("code"));
        assertEquals("s2", new JSONObject(got.get(0)).getString("id"));
        // The upload does not finish at once, so the forum is read up to 20 times until some
        // post's image equals the PNG in unwrapped base64.
        boolean posted = false;
        for (int i = 0; i < 20 && !posted; i++) {
            List<String> answer = new ArrayList<>();
            agent.getSocialForumData("{\"id\":\"f\",\"value\":\"{\\\"url\\\":\\\"/activity/forum\\\"}\"}", answer::add);
            TestGame.waitUntil(() -> !answer.isEmpty());
            // The forum answer's value is a JSON array of posts, encoded as a string.
            JSONArray posts = new JSONArray(new JSONObject(answer.get(0)).getString("value"));
            for (int p = 0; p < posts.length(); p++) {
                posted |= Base64.encodeToString(png, Base64.NO_WRAP).equals(posts.getJSONObject(p).optString("image"));
            }
        }
        assertTrue(posted);
    }

    @Test
    public void customerServiceChatAnswersFromTheService() throws Exception {
        OnActivitySDKCallback.ICustomerServiceInfoBeanCallback info = new OnActivitySDKCallback.ICustomerServiceInfoBeanCallback() {
            public void onFail(int code, String msg) { got.add("fail " + code); }
            public void onSuccess(String json) { got.add(json); }
        };
        // No service agent is assigned yet, so the info call fails with 404.
        agent.GetVipServiceUserInfo(info);
        // Assigns service agent k7 to svc-user, the uid set before the test, so the second info
        // call succeeds with that agent's nick name.
        WMKefuClient.assign("svc-user", new WMKefuServiceInfo("k7", "Mia"));
        agent.GetVipServiceUserInfo(info);
        agent.ServiceOnlineStatusUpdate(online -> got.add("online " + online));
        // The message listener records type, unread count and the message JSON, separated by
        // spaces.
        agent.ReceiveServiceSingleMessage((type, unread, json) -> got.add(type + " " + unread + " " + json));
        WMKefuClient.setOnline("svc-user", true);
        WMKefuClient.send("svc-user", new MXMessage("k7", 1, "hello"));
        assertEquals("fail 404", got.get(0));
        assertEquals("Mia", new JSONObject(got.get(1)).getString("nickName"));
        assertEquals("online true", got.get(2));
        // "1 1 {" means message type 1 with one unread message.
        assertTrue(got.get(3), got.get(3).startsWith("1 1 {"));
        // substring(4) skips the four characters of "1 1 " so that only the message JSON is
        // parsed.
        assertEquals("hello", new JSONObject(got.get(3).substring(4)).getString("content"));
    }

    @Test
    public void permissionsAreRequestedCheckedAndNamedByType() {
        OnActivitySDKCallback.IRequestPermissionListener listener = (type, status) -> got.add(type + ":" + status);
        // Camera reads denied until the prompt grants it.
        assertEquals(ActivitySDK.PERMISSION_DENIED, agent.CheckPermissionStatus(ActivitySDK.PERMISSION_CAMERA));
        agent.RequestPermission(ActivitySDK.PERMISSION_CAMERA, listener);
        // RequestPermission starts PermissionActivity, which is built here with the request
        // intent.
        Intent request = shadowOf(game).getNextStartedActivity();
        ActivityController<PermissionActivity> prompt = Robolectric.buildActivity(PermissionActivity.class, request).setup();
        assertEquals(Manifest.permission.CAMERA, shadowOf(prompt.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer the prompt, so the test grants camera and delivers the
        // result itself with request code 1 and grant value 0.
        prompt.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        agent.RequestPermission(999, listener);
        // The camera type, 101, reports status 1 once granted; the unknown type 999 reports -1
        // straight away.
        assertEquals("[101:1, 999:-1]", got.toString());
        assertEquals(ActivitySDK.PERMISSION_UNKNOWN_TYPE, agent.CheckPermissionStatus(999));

        // Maps album type 104 to the camera permission, so the album's status follows the camera
        // grant.
        agent.SetReadExternalStoragePermissionNameResId(104, "[\"" + Manifest.permission.CAMERA + "\"]");
        assertEquals(ActivitySDK.PERMISSION_GRANTED, agent.CheckPermissionStatus(ActivitySDK.PERMISSION_ALBUM));
        // With Android 13 names on, album no longer uses that list and reads denied. The switch is
        // turned off again afterwards.
        agent.OpenAndroid13PermissionName(true);
        assertEquals(ActivitySDK.PERMISSION_DENIED, agent.CheckPermissionStatus(ActivitySDK.PERMISSION_ALBUM));
        agent.OpenAndroid13PermissionName(false);
        agent.JumpToPermissionSetting();
        // The settings jump opens the app-details settings screen.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void videoCompletionAndFailureReachTheListenerAndCloseStopsIt() {
        OnActivitySDKCallback.IVodShowListener listener = new OnActivitySDKCallback.IVodShowListener() {
            public void onComplete() { got.add("complete"); }
            public void onFail(int code, String msg) { got.add("fail " + code); }
        };
        // Run 0 completes, run 1 fails and run 2 is closed by the agent; each run must finish the
        // player screen.
        for (int run = 0; run < 3; run++) {
            agent.PlayVideoWithPath("/sdcard/intro.mp4", listener);
            ActivityController<Activity> player = started();
            ShadowVideoView video = shadowOf((VideoView) player.get().findViewById(R.id.vod_video));
            assertEquals("/sdcard/intro.mp4", video.getVideoPath());
            if (run == 0) {
                video.getOnCompletionListener().onCompletion(null);
            } else if (run == 1) {
                // An error with what 1 and extra -1004 is expected to reach the listener as fail
                // 1.
                video.getOnErrorListener().onError(null, 1, -1004);
            } else {
                agent.CloseVideoPlayer();
            }
            assertTrue(player.get().isFinishing());
            // The finished player is torn down before the next run builds a new one.
            player.pause().stop().destroy();
        }
        // Closing through the agent adds no callback, so only two outcomes are recorded.
        assertEquals("[complete, fail 1]", got.toString());
    }

    /**
     * Pops the next intent the game started and builds that activity by class name; an unknown
     * class fails the test.
     */
    @SuppressWarnings("unchecked")
    private ActivityController<Activity> started() {
        Intent intent = shadowOf(game).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The album's first file (a screen's resolver gives its first insert id 1), to see what is written. */
    private ByteArrayOutputStream albumFile() {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The stream receives whatever is written to the images URI ending in 1.
        shadowOf(game.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), file);
        return file;
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG compression is lossless, so the quality of 100 has no effect.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
