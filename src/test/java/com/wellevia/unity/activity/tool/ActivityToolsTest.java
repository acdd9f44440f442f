/*
 * Checks that BridgeParamsTool builds a reply with no id or message keys and that its parsers give
 * empty or null on bad JSON. It also sends two activity requests through ActivityUnityAgent and
 * checks each reply by its id. One request has an unreadable encrypt flag; the other names no
 * activity.
 */
package com.wellevia.unity.activity.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.wellevia.unity.activity.ActivityUnityAgent;
import com.wellevia.unity.activity.TestGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tools' parsing and result building on wrong input. */
@RunWith(RobolectricTestRunner.class)
public class ActivityToolsTest {

    @Test
    public void resultsOmitMissingIdAndMessageAndParsersAnswerEmptyOnBadJson() throws Exception {
        // With a null id and a null message, only value and code are written, and in that order,
        // so the expected string depends on key order.
        assertEquals("{\"value\":\"v\",\"code\":-1}", BridgeParamsTool.generateResult(null, "v", -1, null));
        assertEquals("", BridgeParamsTool.parseIdFromParams("{broken"));
        assertNull(BridgeParamsTool.parseValueFromParams(""));
        assertEquals("", BridgeParamsTool.parseUrlFromParams("{\"value\":\"not an object\"}"));
    }

    @Test
    public void dataRequestWithAnUnreadableEncryptFlagGoesOutAsAPlainGet() throws Exception {
        // The agent's replies arrive through got::add and are awaited below, so waitUntil blocks
        // until both have come.
        TestGame.start(null, null);
        List<String> got = new ArrayList<>();
        // The value is itself a JSON string, so its quotes are escaped twice; encrypt is "maybe",
        // which is neither true nor false.
        ActivityUnityAgent.getInstance().getActivityData("{\"id\":\"w1\",\"value\":\"{\\\"url\\\":\\\"/activity/data/bad\\\","
                + "\\\"encrypt\\\":\\\"maybe\\\",\\\"method\\\":\\\"POST\\\",\\\"params\\\":{\\\"a\\\":\\\"1\\\"}}\"}", got::add);
        ActivityUnityAgent.getInstance().getActivityDetail("{\"id\":\"w2\",\"value\":\"{}\"}", got::add);
        TestGame.waitUntil(() -> got.size() == 2);
        // Replies may arrive in either order, so each one is matched by its id.
        for (String json : got) {
            JSONObject result = new JSONObject(json);
            if (result.getString("id").equals("w1")) {
                assertFalse(json, result.getString("value").contains("\"a\""));
            } else {
                assertEquals(-1, result.getInt("code"));
                assertEquals("no such activity", result.getString("value"));
            }
        }
        // Confirms that no extra reply arrived after waitUntil saw two.
        assertEquals(2, got.size());
    }
}
