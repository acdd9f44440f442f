/*
 * Tests the agent's init, its web pages and their JS bridge, and the activity calls answered by
 * the local back end. Answers arrive as JSON strings carrying id, code and value and are appended
 * to one list. r finds an answer by its id, and assertResults waits for a count and then rejects
 * any extra answer. Pages the agent starts are built from the game's started intent with
 * openStarted, and their WebView is read as the first child of the content view.
 */
package com.wellevia.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.wellevia.activity.web.ActivityWebActivity;
import com.wellevia.backend.ActivityBackend;
import com.wellevia.backend.BackendServer;
import com.wellevia.global.bridge.GlobalUnityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityUnityAgentTest {
    private final ActivityUnityAgent agent = ActivityUnityAgent.getInstance();
    private final List<String> got = new ArrayList<>();

    @Test
    public void initRejectsEmptyInfoAndKeepsTheAppIdOfTheLastSignatureInfo() throws Exception {
        // Empty info is rejected with -1 even before any game has started.
        assertEquals(-1, agent.init("", null, null));
        TestGame.start(null, null);
        // After the game starts, info with a signatureInfo object is accepted with 0.
        assertEquals(0, agent.init("{\"signatureInfo\":{}}", null, null));
        ActivityBackend.addActivity("app1", "init-a", 7, "Mine", "gold");
        ActivityBackend.addActivity("app2", "init-b", 7, "Other game's", "gold");
        agent.getActivityList("{\"id\":\"q1\"}", got::add);
        TestGame.waitUntil(() -> !got.isEmpty());
        JSONObject result = new JSONObject(got.get(0));
        assertEquals("q1", result.getString("id"));
        assertEquals(0, result.getInt("code"));
        assertTrue(result.getString("value").contains("init-a"));
        // Only app1's activity comes back, so requests carry app1 as the app id.
        assertFalse(result.getString("value").contains("init-b"));
    }

    @Test
    public void pageActionsEventsSurveyAndCloseGoThroughTheJsBridge() throws Exception {
        // Action and close listeners tag what they record, so the two kinds can be told apart in
        // the list.
        GlobalUnityActivity game = TestGame.start((name, json) -> got.add("action " + name + " " + json), name -> got.add("closed " + name));
        // A name longer than a file name may be: the cache names the page by a digest of its address.
        String longName = "cached-" + "x".repeat(250) + ".html";
        ActivityBackend.putPage(longName, "<html>event</html>");
        // The list of pages to fetch is a JSON array encoded as a string in value.
        agent.preDownloadHtmlResource("{\"value\":\"[\\\"" + longName + "\\\"]\"}");
        File cache = new File(game.getCacheDir(), "activity_pages");
        // The fetch runs off the main thread, so the test waits until the cache holds exactly one
        // file.
        TestGame.waitUntil(() -> cache.list() != null && cache.list().length == 1);

        assertEquals(0, agent.openWebViewByConfig("page1", BackendServer.URL + "/activity/page/" + longName, "{\"lang\":\"en\"}", () -> got.add("complete")));
        ShadowLooper.idleMainLooper();
        // The page must open from its cached file, with the config's lang=en in the URL.
        ActivityController<ActivityWebActivity> page = openStarted(game, "file:", "lang=en");
        ShadowWebView shadow = shadowOf(pageWebView(page.get()));
        ActivityWebActivity.JsBridge bridge = (ActivityWebActivity.JsBridge) shadow.getJavascriptInterface(ActivityWebActivity.BRIDGE_NAME);
        assertEquals(1, agent.QueryCurrentlyOpenedWebview());

        // The page calls with its own callback id cb1. The game sees a new id from the agent, and
        // answering that id runs onNativeResult with cb1.
        bridge.jsAction("cb1", "getReward");
        JSONObject action = new JSONObject(got.get(0).substring("action page1 ".length()));
        assertEquals("getReward", action.getString("value"));
        agent.responseToJs("page1", "{\"id\":\"" + action.getString("id") + "\",\"value\":\"ok\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("window.onNativeResult(\"cb1\",\"ok\")", shadow.getLastEvaluatedJavascript());

        agent.sendEventToJs("page1", "{\"id\":\"e1\",\"value\":\"score\"}", (name, json) -> got.add("js " + name + " " + json));
        ShadowLooper.idleMainLooper();
        String script = shadow.getLastEvaluatedJavascript();
        assertTrue(script, script.endsWith(",\"score\")"));
        // The callback id is the text between the script's first two quotes; for x("k1","score")
        // the split gives "k1" at index 1.
        bridge.jsResponse(script.split("\"")[1], "done");
        assertEquals(new JSONObject("{\"id\":\"e1\",\"value\":\"done\",\"code\":0}").toString(), got.get(1).substring("js page1 ".length()));

        // Closing gives the close callback first and the completion callback second, and the open
        // count drops to 0.
        bridge.close();
        page.pause().stop().destroy();
        assertEquals("closed page1", got.get(2));
        assertEquals("complete", got.get(3));
        assertEquals(0, agent.QueryCurrentlyOpenedWebview());

        // The survey is opened from the back end's URL, not from the cache, and its finish must
        // reach the survey callback with answer id a9.
        agent.openSurveyByConfig("survey1", BackendServer.URL + "/activity/page/survey.html", "{}", "{\"id\":\"s\"}", (name, json) -> got.add(name + " " + json));
        ShadowLooper.idleMainLooper();
        ActivityController<ActivityWebActivity> survey = openStarted(game, BackendServer.URL, "survey.html");
        ((ActivityWebActivity.JsBridge) shadowOf(pageWebView(survey.get())).getJavascriptInterface(ActivityWebActivity.BRIDGE_NAME)).surveyFinish("s1", "a9");
        assertTrue(got.get(4), got.get(4).startsWith("survey1 ") && got.get(4).contains("answerId") && got.get(4).contains("a9"));
        // Closing by name finishes the survey screen.
        agent.closeWebView("survey1");
        ShadowLooper.idleMainLooper();
        assertTrue(survey.get().isFinishing());
        survey.pause().stop().destroy();

        // Another address with the same file name opens that address, not the cached page.
        agent.openWebViewByConfig("page2", "https://cdn.other.example/promo/" + longName, "{}", null);
        ShadowLooper.idleMainLooper();
        openStarted(game, "https://cdn.other.example/promo/" + longName);
    }

    @Test
    public void activityDataComesFromTheBackEndWithTheGameUser() throws Exception {
        GlobalUnityActivity game = TestGame.start(null, null);
        // Seeds activity d-1 of type 31, a news material, a redeem code and a role for user u1,
        // token t1, server s1 and role r1.
        ActivityBackend.addActivity("app1", "d-1", 31, "Login week", "gems");
        ActivityBackend.addMaterial("app1", "news", "act-9");
        ActivityBackend.addRedeemCode("CODE-1");
        ActivityBackend.addRole("u1", "t1", "s1", "r1", "Hero", "10");
        agent.setGameUserInfo("{\"appId\":\"app1\",\"uid\":\"u1\",\"token\":\"t1\",\"serviceId\":\"s1\",\"serviceName\":\"S\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"10\",\"roleVip\":\"0\",\"gender\":\"f\",\"occupation\":\"m\",\"userCharge\":\"0\","
                + "\"offlineDuration\":\"0\",\"sect\":\"x\",\"avatar\":\"a\"}");

        agent.getActivityListByTypes("{\"id\":\"1\",\"value\":\"[31]\"}", got::add);
        agent.getActivityAwardsList("{\"id\":\"2\",\"value\":\"[31]\"}", got::add);
        agent.ReceiveActivityAwards("{\"id\":\"3\",\"value\":\"{\\\"activityId\\\":\\\"d-1\\\"}\"}", got::add);
        assertResults(3);
        assertTrue(r("1").contains("Login week") && r("2").contains("gems") && r("3").contains("gems"));
        agent.ReceiveActivityAwards("{\"id\":\"4\",\"value\":\"{\\\"activityId\\\":\\\"d-1\\\"}\"}", got::add);
        agent.GetActivityAwardsStatus("{\"id\":\"5\",\"value\":\"[31]\"}", got::add);
        agent.getActivityDetail("{\"id\":\"6\",\"value\":\"{\\\"activityId\\\":\\\"d-1\\\"}\"}", got::add);
        assertResults(6);
        // Receiving the same award twice fails with code -1.
        assertEquals("award already received", new JSONObject(r("4")).getString("message"));
        assertEquals(-1, new JSONObject(r("4")).getInt("code"));
        assertTrue(r("5").contains("received\\\":true") && r("6").contains("Login week"));

        agent.GetActivityDataWithGameUserInfo("{\"id\":\"7\",\"value\":\"{\\\"url\\\":\\\"/activity/data/score\\\",\\\"method\\\":\\\"POST\\\",\\\"params\\\":{\\\"score\\\":\\\"42\\\"}}\"}", got::add);
        assertResults(7);
        // Read without a method, the score URL gives back 42, so the earlier POST's params reached
        // the back end.
        agent.GetActivityDataWithGameUserInfo("{\"id\":\"8\",\"value\":\"{\\\"url\\\":\\\"/activity/data/score\\\"}\"}", got::add);
        agent.getSocialForumData("{\"id\":\"9\",\"value\":\"{\\\"url\\\":\\\"/activity/forum\\\",\\\"method\\\":\\\"POST\\\",\\\"params\\\":{\\\"text\\\":\\\"hi\\\"}}\"}", got::add);
        agent.redeemCodeVerify("{\"id\":\"10\",\"value\":\"{\\\"redeemCode\\\":\\\"CODE-1\\\"}\"}", got::add);
        agent.getRolesWithServerId("{\"id\":\"11\",\"value\":\"{\\\"userId\\\":\\\"u1\\\",\\\"token\\\":\\\"t1\\\",\\\"serverId\\\":\\\"s1\\\"}\"}", got::add);
        // The same request with a bad token is refused with 401.
        agent.getRolesWithServerId("{\"id\":\"12\",\"value\":\"{\\\"userId\\\":\\\"u1\\\",\\\"token\\\":\\\"bad\\\",\\\"serverId\\\":\\\"s1\\\"}\"}", got::add);
        // The material listener stores a raw array or a "fail" string, which material() finds by
        // its first characters.
        agent.GetActivityMaterialActIdList("app1", "[\"news\"]", new OnActivitySDKCallback.OnGetArticleMaterialActIdListListener() {
            public void onFail(int code, String msg) { got.add("fail " + msg); }
            public void onSuccess(String json) { got.add(json); }
        });
        assertResults(13);
        assertTrue(r("8"), r("8").contains("42"));
        assertTrue(r("9"), r("9").contains("hi") && r("9").contains("u1"));
        assertTrue(r("10"), r("10").contains("success\\\":true"));
        assertTrue(r("11"), r("11").contains("Hero"));
        assertEquals(401, new JSONObject(r("12")).getInt("code"));
        assertEquals("[\"act-9\"]", material());

        agent.showActivityListByTypes("{\"id\":\"14\",\"message\":\"list\",\"value\":\"[31]\"}", got::add);
        assertResults(14);
        // Showing the list opens a web page whose URL carries the types, here types=31.
        assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra(ActivityWebActivity.EXTRA_URL).contains("types=31"));
    }

    /**
     * Returns the first JSON object in the list whose id matches; entries that are not objects are
     * skipped. When nothing matches it returns a marker string, so contains checks on it fail.
     */
    private String r(String id) throws Exception {
        for (String json : got) {
            if (json.startsWith("{") && id.equals(new JSONObject(json).optString("id"))) {
                return json;
            }
        }
        return "none for " + id;
    }

    /**
     * Returns the first array or failure string, which only the material listener produces.
     */
    private String material() {
        for (String json : got) {
            if (json.startsWith("[") || json.startsWith("fail")) {
                return json;
            }
        }
        return "none";
    }

    /**
     * Waits for at least count answers, then requires exactly count, so an extra answer fails.
     */
    private void assertResults(int count) throws InterruptedException {
        TestGame.waitUntil(() -> got.size() >= count);
        assertEquals(got.toString(), count, got.size());
    }

    /**
     * Pops the next started intent, requires every given part in its URL extra, and builds the
     * page from it.
     */
    private static ActivityController<ActivityWebActivity> openStarted(GlobalUnityActivity game, String... urlParts) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        String url = intent.getStringExtra(ActivityWebActivity.EXTRA_URL);
        for (String part : urlParts) {
            assertTrue(url, url.contains(part));
        }
        return Robolectric.buildActivity(ActivityWebActivity.class, intent).setup();
    }

    private static WebView pageWebView(ActivityWebActivity page) {
        // The WebView is expected as the first child of the content frame.
        return (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }
}
