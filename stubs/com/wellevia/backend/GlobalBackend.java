package com.wellevia.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.wellevia.signin.SignInService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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
        server.route("/sdk/login/guest", GlobalBackend::guestLogin);
        server.route("/sdk/login/account", GlobalBackend::accountLogin);
        server.route("/sdk/login/third", GlobalBackend::thirdLogin);
        server.route("/sdk/login/tokens", GlobalBackend::deviceTokens);
        server.route("/sdk/cdk/check", GlobalBackend::checkActivateCode);
        server.route("/sdk/cdk/user", GlobalBackend::activeUser);
    }

    /** An account: who it is, how it logs in, and its current token. */
    private static class Account {
        String key;
        String uid;
        String username;
        String password;
        int loginType;
        String thirdType;
        String token;

        Map<String, Object> answer() {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("uid", uid);
            answer.put("token", token);
            answer.put("username", username);
            answer.put("avatar", "");
            return answer;
        }
    }

    /** Accounts by their key (way of login and name), and the accounts each device (udid) used. */
    private static final Map<String, Account> sAccounts = new LinkedHashMap<>();
    private static final Map<String, Set<String>> sDeviceAccounts = new LinkedHashMap<>();

    /** One guest account per device. */
    private static synchronized BackendServer.Response guestLogin(BackendServer.Request request) {
        String udid = text(header(request), "udid");
        if (udid.isEmpty()) {
            return answer(1002, "no device id", null);
        }
        Account account = account("ge:" + udid, null, 0, "ge");
        account.username = "Guest" + account.uid;
        return login(udid, account);
    }

    /** Name and password: a new name opens the account, a known one must give its password. */
    private static synchronized BackendServer.Response accountLogin(BackendServer.Request request) {
        JsonObject params = params(request);
        String username = text(params, "username");
        String password = text(params, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return answer(1002, "username and password are required", null);
        }
        Account account = account("user:" + username, password, params.get("loginType").getAsInt(), text(params, "thirdType"));
        if (!account.password.equals(password)) {
            return answer(20002, "wrong password", null);
        }
        account.username = username;
        return login(text(header(request), "udid"), account);
    }

    /** A third-party sign-in: the code it gave is exchanged at the provider for the user. */
    private static synchronized BackendServer.Response thirdLogin(BackendServer.Request request) {
        JsonObject params = params(request);
        String code = text(params, "thirdCode").isEmpty() ? text(params, "thirdToken") : text(params, "thirdCode");
        String user = SignInService.userOfCode(code);
        String thirdId = text(params, "thirdId");
        if (user == null || !(thirdId.isEmpty() || thirdId.equals(user))) {
            return answer(20003, "the sign-in code is not valid", null);
        }
        String thirdType = text(params, "thirdType");
        Account account = account(thirdType + ":" + user, null, params.get("loginType").getAsInt(), thirdType);
        account.username = text(params, "thirdEmail").isEmpty() ? thirdType + "-" + user : text(params, "thirdEmail");
        return login(text(header(request), "udid"), account);
    }

    /** The accounts the calling device has logged in with. */
    private static synchronized BackendServer.Response deviceTokens(BackendServer.Request request) {
        List<Map<String, Object>> tokens = new ArrayList<>();
        for (String key : sDeviceAccounts.getOrDefault(text(header(request), "udid"), new LinkedHashSet<>())) {
            Account account = sAccounts.get(key);
            Map<String, Object> token = account.answer();
            token.put("type", account.thirdType);
            token.put("thirdType", account.thirdType);
            tokens.add(token);
        }
        return answer(0, "", tokens);
    }

    /** Activation codes the operator handed out, each with the uid that used it ("" while unused). */
    private static final Map<String, String> sActivateCodes = new LinkedHashMap<>();
    /** How the client asks for a missing code: 2 shows only the message, others the code screen. */
    private static int sActivateOpenType = 1;

    /** Operator side: hands out an activation code. */
    public static synchronized void addActivateCode(String code) {
        sActivateCodes.putIfAbsent(code, "");
    }

    /** Operator side: how clients ask for a missing activation code. */
    public static synchronized void setActivateOpenType(int openType) {
        sActivateOpenType = openType;
    }

    /**
     * An activation check: a user who has used a code passes (kg 0); the SDK's own check without a
     * code asks for one (kg 1); a code passes only if it was handed out and is unused or the user's.
     */
    private static synchronized BackendServer.Response checkActivateCode(BackendServer.Request request) {
        JsonObject params = params(request);
        String uid = text(params, "uid");
        String cdKey = text(params, "cdKey");
        if (!isAccount(uid)) {
            return answer(1002, "unknown user", null);
        }
        Map<String, Object> kg = new LinkedHashMap<>();
        if (cdKey.isEmpty() && params.get("auto").getAsBoolean()) {
            boolean active = sActivateCodes.containsValue(uid);
            kg.put("kg", active ? 0 : 1);
            kg.put("openType", sActivateOpenType);
            kg.put("alertMessage", active ? "" : "An activation code is needed to play");
            return answer(0, "", kg);
        }
        String owner = sActivateCodes.get(cdKey);
        if (owner == null) {
            return answer(30001, "unknown activation code", null);
        }
        if (!owner.isEmpty() && !owner.equals(uid)) {
            return answer(30002, "the activation code has been used", null);
        }
        sActivateCodes.put(cdKey, uid);
        kg.put("kg", 0);
        return answer(0, "", kg);
    }

    /** The user's kg (1 while no code of theirs is used) for the role named. */
    private static synchronized BackendServer.Response activeUser(BackendServer.Request request) {
        JsonObject params = params(request);
        String uid = text(params, "uid");
        if (!isAccount(uid) || text(params, "roleId").isEmpty()) {
            return answer(1002, "uid and roleId are required", null);
        }
        return answer(0, "", sActivateCodes.containsValue(uid) ? 0 : 1);
    }

    private static boolean isAccount(String uid) {
        return sAccounts.values().stream().anyMatch(a -> a.uid.equals(uid));
    }

    private static Account account(String key, String password, int loginType, String thirdType) {
        Account account = sAccounts.get(key);
        if (account == null) {
            account = new Account();
            account.key = key;
            account.uid = String.valueOf(1000001 + sAccounts.size());
            account.password = password;
            account.loginType = loginType;
            account.thirdType = thirdType;
            sAccounts.put(key, account);
        }
        return account;
    }

    /** A fresh token for the account, kept in the device's list. */
    private static BackendServer.Response login(String udid, Account account) {
        account.token = UUID.randomUUID().toString();
        sDeviceAccounts.computeIfAbsent(udid, k -> new LinkedHashSet<>()).add(account.key);
        Map<String, Object> bean = account.answer();
        bean.put("loginType", account.loginType);
        return answer(0, "", bean);
    }

    private static JsonObject params(BackendServer.Request request) {
        JsonObject body = GSON.fromJson(request.bodyText(), JsonObject.class);
        return body != null && body.has("params") ? body.getAsJsonObject("params") : new JsonObject();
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
        Map<String, Object> third = new LinkedHashMap<>();
        third.put("appleConfig", signIn("app." + appId, "/sdk/login/apple/redirect", null));
        third.put("crConfig", signIn("cr-" + appId, "/sdk/login/cr/redirect", "/signin/cr/authorize"));
        config.put("thirdAccountConfigBean", third);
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

    /** A sign-in service's settings; the addresses are given relative to this server. */
    private static Map<String, Object> signIn(String clientId, String redirectUrl, String baseUrl) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("clientId", clientId);
        config.put("redirectUrl", redirectUrl);
        config.put("baseUrl", baseUrl);
        return config;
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
