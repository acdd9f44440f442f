/*
 * Robolectric tests check what DfgaPlatform records and what the debug log console does. Opening a
 * web page and calling voice methods each add named events in a fixed order, and those events
 * carry the user info, room state and error codes. An empty develop file in external storage,
 * followed by another init, puts the agent in debug mode, where ConsoleWindow shows entries in a
 * popup and appends them to a log file that starts over once it is past 4 MB. openPage follows the
 * real route: an agent call, the activity intent the game starts, then the page activity built
 * from it. eventsFrom reads only the events recorded after a test began.
 */
package com.wellevia.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellevia.activity.logconsole.ConsoleWindow;
import com.wellevia.activity.manager.SdkManager;
import com.wellevia.activity.web.ActivityWebActivity;
import com.wellevia.backend.BackendServer;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.bridge.GlobalUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DfgaConsoleTest {
    private static final String PAGE = BackendServer.URL + "/activity/page/event.html";
    /**
     * A room callback that ignores everything, needed only because EnterVoiceRoom requires one.
     */
    private final OnActivitySDKCallback.IAudioRoomCallback room = new OnActivitySDKCallback.IAudioRoomCallback() {
        public void onEnterRoom() { }
        public void onRoomMemberChange(int action, String member) { }
        public void onFail(int code, String msg) { }
        public void onDisconnectRoom(int code, String msg) { }
        public void onMemberCountChange(int all, int acc, int proxy) { }
        public void onAudioStreamsChange(int mics) { }
    };

    /** Opens PAGE through the agent and starts the page activity the game's activity asked for. */
    private static ActivityController<ActivityWebActivity> openPage(GlobalUnityActivity game) {
        // The agent posts its work to the main looper, so idling runs it before the started intent
        // is read from the game's shadow.
        ActivityUnityAgent.getInstance().openWebViewByConfig("event", PAGE, "{}", null);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityWebActivity.class, intent).setup();
    }

    private static ShadowWebView web(ActivityWebActivity page) {
        // Takes the page's WebView to be the first child of its content view.
        return shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static List<DfgaPlatform.Event> eventsFrom(int from) {
        List<DfgaPlatform.Event> events = DfgaPlatform.getInstance().getEvents();
        // Skips the events recorded before from; subList is a view over the platform's own list.
        return events.subList(from, events.size());
    }

    @Test
    public void webPagesAndVoiceCallsReportToDfga() throws Exception {
        GlobalUnityActivity game = TestGame.start(null, null);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int from = DfgaPlatform.getInstance().getEvents().size();
        ActivityController<ActivityWebActivity> page = openPage(game);
        WebView view = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        // The shadow WebView loads nothing, so onPageFinished is called by hand to make the page
        // report that it finished opening.
        web(page.get()).getWebViewClient().onPageFinished(view, PAGE);
        ((ActivityWebActivity.JsBridge) web(page.get()).getJavascriptInterface(ActivityWebActivity.BRIDGE_NAME)).report("share", "{\"to\":\"line\"}");
        // The bridge's report is posted, so the looper must run before the voice calls add their
        // events after it.
        ShadowLooper.idleMainLooper();
        VoiceAgent voice = VoiceAgent.getInstance();
        // UnsetUp resets the voice singleton, whatever earlier tests left in it.
        voice.UnsetUp();
        voice.SetUp("game", "me", "r1", 1, null);
        voice.EnterVoiceRoom("dfga-room", 1, room);
        voice.SetMicEnable(true, null);
        voice.SetLoudspeakerEnable(false);
        voice.ExitVoiceRoom(null);
        List<String> names = new ArrayList<>();
        for (DfgaPlatform.Event e : eventsFrom(from)) {
            names.add(e.name);
        }
        // Four page events come first, then the page's report, then one event per voice call:
        // SetMicEnable(true) records OpenMicrophone and SetLoudspeakerEnable(false) records
        // CloseSpeaker.
        assertEquals("[customizeWebUrlASDK, startOpenWebUrlASDK, actWebShowUrlASDK, finishOpenWebUrlASDK, share, EnterVoiceRoom, "
                + "OpenMicrophone, CloseSpeaker, QuitVoiceRoom]", names.toString());
    }

    @Test
    public void reportsCarryTheUserTheRoomStateAndErrorCodes() throws Exception {
        GlobalUnityActivity game = TestGame.start(null, null);
        // The uid, roleId and serviceId given here appear on later events as uid, roleid and
        // serverid.
        ActivityUnityAgent.getInstance().setGameUserInfo("{\"appId\":\"app1\",\"uid\":\"u9\",\"token\":\"t9\",\"serviceId\":\"s9\",\"serviceName\":\"S9\",\"roleId\":\"r9\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"roleVip\":\"0\",\"gender\":\"f\",\"occupation\":\"mage\",\"userCharge\":\"0\","
                + "\"offlineDuration\":\"0\",\"sect\":\"none\",\"avatar\":\"\"}");
        int from = DfgaPlatform.getInstance().getEvents().size();
        ActivityController<ActivityWebActivity> page = openPage(game);
        ((ActivityWebActivity.JsBridge) web(page.get()).getJavascriptInterface(ActivityWebActivity.BRIDGE_NAME)).report("share", "{\"to\":{\"id\":7}}");
        ShadowLooper.idleMainLooper();
        VoiceAgent.getInstance().UnsetUp();
        // Entering after UnsetUp and without SetUp is still reported; since onPageFinished isn't
        // called in this test, that event is at index 4 and the report at index 3.
        VoiceAgent.getInstance().EnterVoiceRoom("dfga-room", 1, room);
        List<DfgaPlatform.Event> events = eventsFrom(from);
        Map<String, String> start = events.get(1).params;
        assertEquals(PAGE + " 1 u9 r9 s9 1.29.1", String.join(" ", start.get("url"), start.get("type"), start.get("uid"),
                start.get("roleid"), start.get("serverid"), start.get("sdkVersion")));
        assertEquals("{\"id\":7}", events.get(3).params.get("to"));
        Map<String, String> enter = events.get(4).params;
        assertEquals("EnterVoiceRoom", events.get(4).name);
        assertEquals("dfga-room 1 0 7001 stand-in-1.0 1.29.1", String.join(" ", enter.get("roomId"), enter.get("hasSpeaker"),
                enter.get("hasMicrophone"), enter.get("errorCode"), enter.get("GMEsdkVision"), enter.get("sdkVersion")));
    }

    @Test
    public void debugModeShowsTheConsoleWhichLogsToItsViewAndItsFileCutAt4MB() throws Exception {
        TestGame.freshLogFile();
        GlobalUnityActivity game = TestGame.start(null, null);
        openPage(game);
        // The develop file appears after a page was opened; the next init turns debug mode on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.write(new File(Environment.getExternalStorageDirectory(), "onesdk_develop.properties").toPath(), new byte[0]);
        ActivityUnityAgent.getInstance().init(TestGame.CONFIG, null, null);
        ActivityUnityAgent.getInstance().openWebViewByConfig("event", BackendServer.URL + "/activity/page/console.html", "{}", null);
        // 500 ms of main-looper time lets the console appear and the page's entries reach it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ConsoleWindow console = ConsoleWindow.getInstance();
        assertTrue(console.isShowing());
        console.log("Js", "I/hello from the page");
        // An entry with an empty tag is dropped and never shown.
        console.log("", "dropped");
        ShadowLooper.idleMainLooper();
        // The console is a popup window whose content holds a TextView tagged "log".
        ViewGroup content = (ViewGroup) shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
        TextView list = content.findViewWithTag("log");
        String shown = list.getText().toString();
        // The page's entries, some logged before the console appeared, show once each.
        List<String> lines = Arrays.stream(shown.split("\n")).filter(line -> line.contains("console.html")).collect(Collectors.toList());
        assertTrue(shown, lines.contains("[sdk][Act] V/key = url, value = " + BackendServer.URL + "/activity/page/console.html")
                && lines.size() == new HashSet<>(lines).size());
        assertTrue(shown.contains("[sdk][Js] I/hello from the page"));
        assertFalse(shown.contains("dropped"));
        File file = new File(game.getExternalCacheDir(), "WpLogConsole_wellevia.txt");
        String logged = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(logged.contains(" : [sdk][Js] I/hello from the page"));

        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // 4 * 1024 * 1024 - 1 is 4194303 bytes, so the next entry is still appended and pushes
            // the file past 4194304; the entry after that finds the file over the limit and is
            // written to an emptied file.
            raf.setLength(4 * 1024 * 1024 - 1);
        }
        console.log("Js", "I/just under 4 MB: appended");
        ShadowLooper.idleMainLooper();
        assertTrue(file.length() > 4 * 1024 * 1024);
        console.log("Js", "I/over 4 MB: the file starts over");
        ShadowLooper.idleMainLooper();
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).endsWith(" : [sdk][Js] I/over 4 MB: the file starts over\n"));
        // The console's Close (the last button of its tab row) hides it.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        assertFalse(console.isShowing());
    }

    @Test
    public void entriesLoggedOffTheUiThreadReachTheConsoleOnIt() throws Exception {
        // Resets the console's shown flag, view and pending entries so it can show again in this
        // test.
        TestGame.freshConsole();
        GlobalUnityActivity game = TestGame.start(null, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.write(new File(Environment.getExternalStorageDirectory(), "onesdk_develop.properties").toPath(), new byte[0]);
        // Debug mode: init's entries wait for the console, which shows over the game.
        ActivityUnityAgent.getInstance().init(TestGame.CONFIG, null, null);
        // Sets the game as the host activity that the console shows over.
        SdkManager.getInstance().setHostActivity(game);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Throwable[] failure = new Throwable[1];
        // An exception in another thread can't fail the test by itself, so it is caught and
        // checked on the test thread.
        Thread worker = new Thread(() -> {
            try {
                ConsoleWindow.getInstance().log("Js", "I/from a worker");
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        worker.join();
        assertNull(String.valueOf(failure[0]), failure[0]);
        // The worker's entry is posted to the UI thread, so it reaches the view only after the
        // looper runs.
        ShadowLooper.idleMainLooper();
        TextView list = ((ViewGroup) shadowOf(game.getApplication()).getLatestPopupWindow().getContentView()).findViewWithTag("log");
        // (?s) lets . match line breaks; the text must begin with init's buffered entry and end
        // with the worker's entry.
        assertTrue(list.getText().toString(), list.getText().toString().matches("(?s)\\[sdk\\]\\[Act\\] I/dfga taskVersion.*\\[sdk\\]\\[Js\\] I/from a worker\n"));
        // Hides the console window again once the test is done with it.
        ConsoleWindow.getInstance().hide();
    }
}
