/*
 * Converts JSON strings from the game into the Activity SDK's config objects. parseConfigJson
 * copies recognised keys onto an existing ActivityConfig, and generateActivityWebViewConfig builds
 * a page config. Both flatten JSON objects into string maps through toMap, which returns an empty
 * map for null.
 */
package com.wellevia.unity.activity.tool;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.bean.open.WebViewConfig;
import com.wellevia.unity.activity.OnActivitySDKCallback;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Turns the game's JSON into the Activity SDK's configs.
 */
public class ActivityConfigTool {

    /**
     * Fills config from {"signatureInfo":{"appId":"appKey"},"activityHost":"..","language":".."};
     * false (config unchanged) when json is not a JSON object.
     */
    public static boolean parseConfigJson(ActivityConfig config, String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            LogUtil.e("parseConfigJson: " + e.getMessage());
            return false;
        }
        // A missing or non-object signatureInfo yields an empty map and keeps the previous one. A
        // present map replaces the old one whole rather than merging with it.
        Map<String, String> signatureInfo = toMap(object.optJSONObject("signatureInfo"));
        if (!signatureInfo.isEmpty()) {
            config.mSignatureInfo = signatureInfo;
        }
        // has() separates absent from empty: {"language":""} sets an empty language, while a
        // missing key keeps the old value.
        if (object.has("activityHost")) {
            config.mActivityHost = object.optString("activityHost");
        }
        if (object.has("language")) {
            config.mLanguage = object.optString("language");
        }
        return true;
    }

    /** A page's config; params is a JSON object whose entries go into the page's query (else none). */
    public static WebViewConfig generateActivityWebViewConfig(String url, String params, final OnActivitySDKCallback.OnWebCompleteListener listener) {
        JSONObject object = null;
        try {
            object = new JSONObject(params);
        } catch (Exception e) {
            // The failure is only logged at debug level, and the config is still built, with an
            // empty params map.
            LogUtil.d("generateActivityWebViewConfig: no params in " + params);
        }
        return new WebViewConfig.Builder()
                .setUrl(url)
                .setParams(toMap(object))
                .setOnWebCompleteListener(listener == null ? null : listener::onComplete)
                .build();
    }

    private static Map<String, String> toMap(JSONObject object) {
        Map<String, String> map = new LinkedHashMap<>();
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns non-string values into their text, so {"lvl":3} maps lvl to "3".
                // The LinkedHashMap keeps the order in which keys() returns the keys.
                map.put(key, object.optString(key));
            }
        }
        return map;
    }
}
