package com.wellevia.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Global SDK's back end (config, accounts and tokens, codes, orders and receipts, announcements, roles, redeem codes), served by BackendServer from the requests it gets, in memory.
 * Each SDK request posts {"header": the SDK's request header, "params": {...}}; each answer is
 * {"code", "message", "messageType", "result"}.
 */
public class GlobalBackend {
    private static final Gson GSON = new Gson();

    static void register(BackendServer server) {
        server.route("/sdk/init/config", GlobalBackend::config);
        server.route("/sdk/user/location", GlobalBackend::location);
    }

    /** The init config of the app named in the header, in the header's language. */
    private static BackendServer.Response config(BackendServer.Request request) {
        JsonObject header = header(request);
        String appId = text(header, "appId");
        if (appId.isEmpty() || "0".equals(appId)) {
            return answer(1001, "unknown appId", null);
        }
        String base = "http://" + request.headers.get("host");
        String appLanguage = text(header, "appLanguage");
        List<String> languages = new ArrayList<>(Arrays.asList(appLanguage));
        if (!languages.contains(text(header, "deviceLanguage"))) {
            languages.add(text(header, "deviceLanguage"));
        }
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("languageDefault", appLanguage);
        config.put("languages", languages);
        config.put("urlHelp", base + "/pages/help?appId=" + appId + "&lang=" + appLanguage);
        config.put("urlProtocol", base + "/pages/terms?appId=" + appId + "&lang=" + appLanguage);
        config.put("urlPrivacy", base + "/pages/privacy?appId=" + appId + "&lang=" + appLanguage);
        config.put("networkTimeout", 10);
        config.put("loginTypes", Arrays.asList(22, 1, 2, 7, 8));
        config.put("bindTypes", Arrays.asList(1, 2, 7, 8));
        config.put("guestBindPromptDays", 3);
        config.put("kgRoleLoginLog", 1);
        config.put("roleLoginLogInterval", 3600000);
        config.put("timestamp", System.currentTimeMillis());
        config.put("webLoginCallbackUrl", base + "/sdk/login/web/callback?appId=" + appId);
        config.put("proHostImapi", base);
        config.put("customerServiceUrl", base + "/pages/service?appId=" + appId);
        config.put("defaultCountryCode", countryOf(text(header, "deviceLanguage")));
        config.put("appsFlyerConfig", new LinkedHashMap<>());
        config.put("thirdAccountConfigBean", new LinkedHashMap<>());
        Map<String, Object> domains = new LinkedHashMap<>();
        domains.put("gatewayDomain", base + "/gateway");
        domains.put("dfgaKey", "dfga-" + appId);
        domains.put("dfgaSecret", Integer.toHexString(("dfga-" + appId + "-" + text(header, "channelId")).hashCode()));
        config.put("domains", domains);
        config.put("activityProHosts", Arrays.asList(base));
        return answer(0, "", config);
    }

    /** Where the caller is, by what its header tells: the device language's country and the time zone. */
    private static BackendServer.Response location(BackendServer.Request request) {
        JsonObject header = header(request);
        Map<String, String> location = new LinkedHashMap<>();
        location.put("countryCode", countryOf(text(header, "deviceLanguage")));
        location.put("language", text(header, "deviceLanguage"));
        location.put("timeZone", text(header, "deviceTimeZone"));
        return answer(0, "", location);
    }

    private static String countryOf(String languageTag) {
        int dash = languageTag.indexOf('-');
        return dash < 0 ? "" : languageTag.substring(dash + 1);
    }

    private static JsonObject header(BackendServer.Request request) {
        JsonObject body = GSON.fromJson(request.bodyText(), JsonObject.class);
        return body != null && body.has("header") ? body.getAsJsonObject("header") : new JsonObject();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static BackendServer.Response answer(int code, String message, Object result) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("messageType", code == 0 ? "" : "TOAST");
        body.put("result", result);
        return BackendServer.Response.json(GSON.toJson(body));
    }
}
