package com.wellevia.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.wellevia.signin.SignInService;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.crypto.Cipher;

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
        server.route("/sdk/login/scan", GlobalBackend::scanLogin);
        server.route("/sdk/announce/before", GlobalBackend::announceBefore);
        server.route("/sdk/announce/after", request -> withUser(request, GlobalBackend::announceAfter));
        server.route("/sdk/roles", request -> withUser(request, GlobalBackend::roles));
        server.route("/sdk/redeem", request -> withUser(request, GlobalBackend::redeem));
        server.route("/sdk/push/register", GlobalBackend::registerPush);
        server.route("/sdk/translate", GlobalBackend::translate);
        server.route("/sdk/pay/order", GlobalBackend::payOrder);
        server.route("/sdk/pay/verify", GlobalBackend::verifyPurchase);
        server.route("/gateway/verify", GlobalBackend::verifyPurchase);
        server.route("/sdk/cdk/check", GlobalBackend::checkActivateCode);
        server.route("/sdk/cdk/user", GlobalBackend::activeUser);
        server.route("/sdk/privacy/state", GlobalBackend::privacyState);
        server.route("/sdk/privacy/agree", GlobalBackend::agreeTerms);
        server.route("/sdk/code/", GlobalBackend::sendCode);
        server.route("/sdk/login/phone", GlobalBackend::codeLogin);
        server.route("/sdk/login/email", GlobalBackend::codeLogin);
        server.route("/sdk/bind/", GlobalBackend::bind);
        server.route("/sdk/user/password", GlobalBackend::setPassword);
        server.route("/sdk/apj/", GlobalBackend::apj);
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
        /** A bound (or code-login) phone and email, and the APJ account with its last token. */
        String countryCode;
        String phoneNumber;
        String email;
        ApjAccount apj;
        String apjToken;

        Map<String, Object> answer() {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("uid", uid);
            answer.put("token", token);
            answer.put("username", username);
            answer.put("avatar", "");
            answer.put("passwordExist", password == null ? 0 : 1);
            answer.put("countryCode", countryCode);
            answer.put("phoneNumber", phoneNumber);
            List<Map<String, Object>> thirdUsers = new ArrayList<>();
            if (phoneNumber != null) {
                thirdUsers.add(thirdUser("7", phoneNumber, null));
            }
            if (email != null) {
                thirdUsers.add(thirdUser("8", email, null));
            }
            if (apj != null) {
                thirdUsers.add(thirdUser("24", apj.email, encode(apj.email)));
            }
            answer.put("thirdUsers", thirdUsers);
            return answer;
        }

        private Map<String, Object> thirdUser(String type, String name, String thirdEmail) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("uid", uid);
            user.put("thirdType", type);
            user.put("username", name);
            user.put("thirdEmail", thirdEmail);
            return user;
        }
    }

    /** An account at APJ (the account service the SDK's back end passes APJ requests to). */
    private static class ApjAccount {
        String id;
        String email;
        /** As the SDK sends it (APJHelper's encoding). */
        String password;
    }

    /** Accounts by their key (way of login and name), and the accounts each device (udid) used. */
    private static final Map<String, Account> sAccounts = new LinkedHashMap<>();
    private static final Map<String, Set<String>> sDeviceAccounts = new LinkedHashMap<>();
    /** APJ accounts by email, APJ tokens to the account's id, the codes sent by address. */
    private static final Map<String, ApjAccount> sApjAccounts = new LinkedHashMap<>();
    private static final Map<String, ApjAccount> sApjTokens = new LinkedHashMap<>();
    private static final Map<String, String> sCodes = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The key pair whose public half the init config gives (clientPublicKey) for passwords. */
    private static final KeyPair KEYS = keyPair();

    private static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The operator's view of the message last sent to an address (an email, or "countryCode-phone"):
     * its code, or null. Tests and the example read it as a player reads the SMS or email.
     */
    public static synchronized String sentCode(String address) {
        return sCodes.get(address);
    }

    /** One guest account per device. */
    private static synchronized BackendServer.Response guestLogin(BackendServer.Request request) {
        String udid = text(header(request), "udid");
        if (udid.isEmpty()) {
            return answer(1002, "no device id", null);
        }
        Account account = account("ge:" + udid, null, 0, "ge");
        account.username = "Guest" + account.uid;
        return login(request, account);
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
        if (!password.equals(account.password)) {
            return answer(20002, "wrong password", null);
        }
        account.username = username;
        return login(request, account);
    }

    /** A third-party sign-in: the code it gave is exchanged at the provider for the user. */
    private static synchronized BackendServer.Response thirdLogin(BackendServer.Request request) {
        JsonObject params = params(request);
        String code = text(params, "thirdCode").isEmpty() ? text(params, "thirdToken") : text(params, "thirdCode");
        String thirdType = text(params, "thirdType");
        ApjAccount apj = "apj".equals(thirdType) ? sApjTokens.get(code) : null;
        String user = apj != null ? apj.id : SignInService.userOfCode(code);
        String thirdId = text(params, "thirdId");
        if (user == null || !(thirdId.isEmpty() || thirdId.equals(user))) {
            return answer(20003, "the sign-in code is not valid", null);
        }
        Account account = account(thirdType + ":" + user, null, params.get("loginType").getAsInt(), thirdType);
        account.username = text(params, "thirdEmail").isEmpty() ? thirdType + "-" + user : text(params, "thirdEmail");
        if (apj != null) {
            account.apj = apj;
            account.apjToken = code;
        }
        return login(request, account);
    }

    /** The login tickets the player's other devices (the game's PC or web client) made, and the uid each was confirmed for. */
    private static final Map<String, String> sLoginTickets = new LinkedHashMap<>();

    /** The other device's side: a new login ticket, the text its QR code shows. */
    public static synchronized String makeLoginTicket() {
        String ticket = "login-ticket:" + UUID.randomUUID();
        sLoginTickets.put(ticket, null);
        return ticket;
    }

    /** The other device's side: the uid its ticket was confirmed for, or null. */
    public static synchronized String confirmedUser(String ticket) {
        return sLoginTickets.get(ticket);
    }

    /** A logged-in user confirms another device's login ticket, which passes once. */
    private static synchronized BackendServer.Response scanLogin(BackendServer.Request request) {
        JsonObject params = params(request);
        Account account = user(params);
        String ticket = text(params, "ticket");
        if (account == null) {
            return answer(20001, "log in first", null);
        } else if (!sLoginTickets.containsKey(ticket)) {
            return answer(30001, "unknown login ticket", null);
        } else if (sLoginTickets.get(ticket) != null) {
            return answer(30002, "the login ticket was already used", null);
        }
        sLoginTickets.put(ticket, account.uid);
        return answer(0, "", null);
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

    /** Announcements by audience (before login: the channel; after: game, server and language). */
    private static final Map<String, List<Map<String, Object>>> sAnnouncements = new LinkedHashMap<>();
    /** Roles by uid, redeem codes with their reward, codes used ("code/uid/roleId"), push tokens by udid. */
    private static final Map<String, List<Map<String, Object>>> sRoles = new LinkedHashMap<>();
    private static final Map<String, String> sRedeemCodes = new LinkedHashMap<>();
    private static final Set<String> sRedeemed = new LinkedHashSet<>();
    private static final Map<String, Map<String, String>> sPushTokens = new LinkedHashMap<>();

    /** The operator publishes an announcement shown before login on a channel. */
    public static synchronized void addAnnouncementBeforeLogin(int channelId, String title, String content) {
        announce("before:" + channelId, title, content);
    }

    /** The operator publishes an announcement for logged-in players of a game, server and language. */
    public static synchronized void addAnnouncementAfterLogin(int gameId, String serverId, String language, String title, String content) {
        announce("after:" + gameId + ":" + serverId + ":" + language, title, content);
    }

    private static void announce(String audience, String title, String content) {
        List<Map<String, Object>> list = sAnnouncements.computeIfAbsent(audience, k -> new ArrayList<>());
        Map<String, Object> announce = new LinkedHashMap<>();
        announce.put("id", audience + "#" + (list.size() + 1));
        announce.put("title", title);
        announce.put("content", content);
        list.add(announce);
    }

    /** The game server reports a player's role. */
    public static synchronized void addRole(String uid, String serverId, String roleId, String roleName, String roleLevel) {
        Map<String, Object> role = new LinkedHashMap<>();
        role.put("roleId", roleId);
        role.put("roleName", roleName);
        role.put("roleLevel", roleLevel);
        role.put("serverId", serverId);
        sRoles.computeIfAbsent(uid, k -> new ArrayList<>()).add(role);
    }

    /** The operator issues a redeem code with its reward; each role may use it once. */
    public static synchronized void addRedeemCode(String code, String reward) {
        sRedeemCodes.put(code, reward);
    }

    /** The push token and publish key a device registered (null when none). */
    public static synchronized Map<String, String> pushRegistration(String udid) {
        return sPushTokens.get(udid);
    }

    private static synchronized BackendServer.Response announceBefore(BackendServer.Request request) {
        return announcements("before:" + text(params(request), "channelId"));
    }

    /** A route for a logged-in user: the params' uid and current token must match an account. */
    private interface UserRoute {
        BackendServer.Response handle(JsonObject params, Account account);
    }

    private static synchronized BackendServer.Response withUser(BackendServer.Request request, UserRoute route) {
        JsonObject params = params(request);
        Account account = user(params);
        return account == null ? answer(20004, "not logged in", null) : route.handle(params, account);
    }

    private static BackendServer.Response announceAfter(JsonObject params, Account account) {
        return announcements("after:" + text(params, "gameId") + ":" + text(params, "serverId") + ":" + text(params, "language"));
    }

    private static BackendServer.Response announcements(String audience) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", sAnnouncements.getOrDefault(audience, new ArrayList<>()));
        return answer(0, "", result);
    }

    /** The user's roles on the server (all of them for an empty server id). */
    private static BackendServer.Response roles(JsonObject params, Account account) {
        String serverId = text(params, "serverId");
        List<Map<String, Object>> roles = new ArrayList<>();
        for (Map<String, Object> role : sRoles.getOrDefault(account.uid, new ArrayList<>())) {
            if (serverId.isEmpty() || serverId.equals(role.get("serverId"))) {
                roles.add(role);
            }
        }
        return answer(0, "", roles);
    }

    /** An issued code gives its reward once per role; any other code is refused. */
    private static BackendServer.Response redeem(JsonObject params, Account account) {
        String code = text(params, "code");
        String reward = sRedeemCodes.get(code);
        if (reward == null) {
            return answer(30001, "invalid redeem code", null);
        }
        if (!sRedeemed.add(code + "/" + account.uid + "/" + text(params, "roleId"))) {
            return answer(30002, "redeem code already used", null);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("reward", reward);
        result.put("roleId", text(params, "roleId"));
        result.put("serverId", text(params, "serverId"));
        return answer(0, "", result);
    }

    /** Keeps the device's push token (and the user's uid when one is logged in). */
    private static synchronized BackendServer.Response registerPush(BackendServer.Request request) {
        JsonObject params = params(request);
        if (text(params, "pushToken").isEmpty()) {
            return answer(1002, "push token is required", null);
        }
        Map<String, String> registration = new LinkedHashMap<>();
        registration.put("pushToken", text(params, "pushToken"));
        registration.put("publishKey", text(params, "publishKey"));
        Account account = user(params);
        registration.put("uid", account == null ? "" : account.uid);
        sPushTokens.put(text(header(request), "udid"), registration);
        return answer(0, "", null);
    }

    /**
     * The translation service: it checks the key the init config gave the app. It has no language
     * model, so it answers the text marked with the target language.
     */
    private static BackendServer.Response translate(BackendServer.Request request) {
        JsonObject params = params(request);
        if (!text(params, "key").equals(translateKey(text(header(request), "appId")))) {
            return answer(40001, "invalid translation key", null);
        }
        return answer(0, "", "[" + text(params, "target") + "] " + text(params, "text"));
    }

    private static String translateKey(String appId) {
        return "tr-" + Integer.toHexString(("translate-" + appId).hashCode());
    }

    /** Pay orders by id: [uid, productId], and the store receipts that paid one. */
    private static final Map<String, String[]> sOrders = new LinkedHashMap<>();
    private static final Set<String> sUsedReceipts = new LinkedHashSet<>();

    /** An order for a logged-in user (uid with its current token). */
    private static synchronized BackendServer.Response payOrder(BackendServer.Request request) {
        JsonObject params = params(request);
        String uid = text(params, "uid");
        boolean known = false;
        for (Account account : sAccounts.values()) {
            known |= account.uid.equals(uid) && text(params, "token").equals(account.token);
        }
        if (!known) {
            return answer(20010, "the user is not logged in", null);
        }
        if (text(params, "productId").isEmpty()) {
            return answer(1002, "productId is required", null);
        }
        String orderId = "GW" + (10000001 + sOrders.size());
        sOrders.put(orderId, new String[]{uid, text(params, "productId")});
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", orderId);
        return answer(0, "", order);
    }

    /**
     * A store receipt pays the order its payload names (the order id, or Honor's JSON with
     * sdkOrderId); the caller's orderId, when given, must be that order. The store must have issued
     * the receipt with that signature, and a receipt pays once.
     */
    private static synchronized BackendServer.Response verifyPurchase(BackendServer.Request request) {
        JsonObject params = params(request);
        String receipt = text(params, "receipt");
        if (!AppStore.issued(receipt, text(params, "signature"))) {
            return answer(30001, "unknown receipt", null);
        }
        if (sUsedReceipts.contains(receipt)) {
            return answer(30002, "receipt already used", null);
        }
        JsonObject purchase = GSON.fromJson(receipt, JsonObject.class);
        String payload = text(purchase, "developerPayload");
        String orderId = payload.startsWith("{") ? text(GSON.fromJson(payload, JsonObject.class), "sdkOrderId") : payload;
        String[] order = sOrders.get(orderId);
        String asked = text(params, "orderId");
        if (order == null || !(asked.isEmpty() || asked.equals(orderId)) || !order[1].equals(text(purchase, "productId"))) {
            return answer(30003, "the receipt is not for this order", null);
        }
        sUsedReceipts.add(receipt);
        Map<String, Object> paid = new LinkedHashMap<>();
        paid.put("orderId", orderId);
        return answer(0, "", paid);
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

    /**
     * A fresh token for the account, kept in the device's list. A user who has not agreed to the
     * terms in force gets them with the answer (userPrivacyContent) and agrees before the login ends.
     */
    private static BackendServer.Response login(BackendServer.Request request, Account account) {
        account.token = UUID.randomUUID().toString();
        sDeviceAccounts.computeIfAbsent(text(header(request), "udid"), k -> new LinkedHashSet<>()).add(account.key);
        Map<String, Object> bean = account.answer();
        bean.put("loginType", account.loginType);
        if (sAgreedTerms.getOrDefault(account.uid, 1) < sTermsVersion) {
            Map<String, Object> terms = terms(request);
            terms.put("uid", account.uid);
            bean.put("userPrivacyContent", GSON.toJson(terms));
        }
        return answer(0, "", bean);
    }

    /** The version of the terms in force (1: those from the start) and the version each user agreed to. */
    private static int sTermsVersion = 1;
    private static final Map<String, Integer> sAgreedTerms = new LinkedHashMap<>();

    /** The operator puts a version of the terms in force; a user who has not agreed to it is asked at login. */
    public static synchronized void publishTerms(int version) {
        sTermsVersion = version;
    }

    /** The terms in force, with their pages on this server. */
    private static Map<String, Object> terms(BackendServer.Request request) {
        String base = "http://" + request.headers.get("host") + "/pages/";
        String query = "?appId=" + text(header(request), "appId") + "&version=" + sTermsVersion;
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("version", String.valueOf(sTermsVersion));
        state.put("termsUrl", base + "terms" + query);
        state.put("privacyUrl", base + "privacy" + query);
        return state;
    }

    /** The terms the user is asked to agree to before login. */
    private static synchronized BackendServer.Response privacyState(BackendServer.Request request) {
        return answer(0, "", terms(request));
    }

    /** The player agreed to a version of the terms: for the user they name, when that user logged in on this device. */
    private static synchronized BackendServer.Response agreeTerms(BackendServer.Request request) {
        JsonObject params = params(request);
        String uid = text(params, "uid");
        if (uid.isEmpty()) {
            return answer(0, "", null);
        }
        Account account = find(a -> a.uid.equals(uid));
        if (account == null || !sDeviceAccounts.getOrDefault(text(header(request), "udid"), new LinkedHashSet<>()).contains(account.key)) {
            return answer(1002, "no such user on this device", null);
        }
        sAgreedTerms.put(uid, Integer.parseInt(text(params, "version")));
        return answer(0, "", null);
    }

    /** A code by SMS (/sdk/code/sms), to an email (/sdk/code/email) or to the user's own email. */
    private static synchronized BackendServer.Response sendCode(BackendServer.Request request) {
        JsonObject params = params(request);
        if (request.path.endsWith("/email/user")) {
            Account account = user(params);
            if (account == null || account.email == null) {
                return answer(1003, "the user has no email", null);
            }
            send(account.email);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("email", encode(account.email));
            return answer(0, "", result);
        }
        String address = request.path.endsWith("/sms") ? phone(params) : text(params, "email");
        if (address.isEmpty() || address.equals("-")) {
            return answer(1002, "no phone number or email", null);
        }
        send(address);
        return answer(0, "", null);
    }

    private static void send(String address) {
        sCodes.put(address, String.format("%06d", RANDOM.nextInt(1000000)));
    }

    /** Whether code is the one last sent to the address; a right code is used up. */
    private static boolean checkCode(String address, String code) {
        if (!code.isEmpty() && code.equals(sCodes.get(address))) {
            sCodes.remove(address);
            return true;
        }
        return false;
    }

    private static String phone(JsonObject params) {
        return text(params, "countryCode") + "-" + text(params, "phoneNumber");
    }

    /** A login with a code sent to a phone (type 7) or email (type 8): the account of that phone or email. */
    private static synchronized BackendServer.Response codeLogin(BackendServer.Request request) {
        JsonObject params = params(request);
        boolean byPhone = request.path.endsWith("/phone");
        String address = byPhone ? phone(params) : text(params, "email");
        if (!checkCode(address, text(params, "vcode"))) {
            return answer(20004, "the code is wrong or expired", null);
        }
        Account account = find(a -> byPhone ? address.equals(a.countryCode + "-" + a.phoneNumber) : address.equals(a.email));
        if (account == null) {
            account = account(byPhone ? "phone:" + address : "user:" + address, null, byPhone ? 7 : 8, byPhone ? "phone" : "email");
            account.username = byPhone ? text(params, "phoneNumber") : address;
            bindAddress(account, byPhone, params);
        }
        return login(request, account);
    }

    /** Binds the phone or email a code was sent to to the user's account. */
    private static synchronized BackendServer.Response bind(BackendServer.Request request) {
        JsonObject params = params(request);
        Account account = user(params);
        boolean byPhone = request.path.endsWith("/phone");
        if (account == null) {
            return answer(20001, "the login is no longer valid", null);
        }
        if (!checkCode(byPhone ? phone(params) : text(params, "email"), text(params, "vcode"))) {
            return answer(20004, "the code is wrong or expired", null);
        }
        bindAddress(account, byPhone, params);
        Map<String, Object> bean = account.answer();
        bean.put("loginType", account.loginType);
        return answer(0, "", bean);
    }

    private static void bindAddress(Account account, boolean byPhone, JsonObject params) {
        if (byPhone) {
            account.countryCode = text(params, "countryCode");
            account.phoneNumber = text(params, "phoneNumber");
        } else {
            account.email = text(params, "email");
        }
    }

    /** Sets a password (RSA-encrypted with the config's key) for the email's or phone's account, proven by its code. */
    private static synchronized BackendServer.Response setPassword(BackendServer.Request request) {
        JsonObject params = params(request);
        boolean byPhone = !text(params, "phoneNumber").isEmpty();
        String address = byPhone ? phone(params) : decode(text(params, "email"));
        if (!checkCode(address, text(params, "vcode"))) {
            return answer(20004, "the code is wrong or expired", null);
        }
        Account account = find(a -> byPhone ? address.equals(a.countryCode + "-" + a.phoneNumber) : address.equals(a.email));
        String password = decrypt(text(params, "password"));
        if (account == null || password == null) {
            return answer(1002, "no such account or an unreadable password", null);
        }
        account.password = password;
        return answer(0, "", null);
    }

    /**
     * The APJ account service's requests, passed on: codes, register, login, forgotten and changed
     * password, new email, and the APJ token kept for an SDK user. APJ's own answer (code, msg,
     * data) travels in apjHttpResBody.
     */
    private static synchronized BackendServer.Response apj(BackendServer.Request request) {
        JsonObject params = params(request);
        String action = request.path.substring("/sdk/apj/".length());
        if (action.equals("token")) {
            Account account = user(params);
            Map<String, Object> result = new LinkedHashMap<>();
            boolean valid = account != null && account.apjToken != null && sApjTokens.containsKey(account.apjToken);
            result.put("apjAccessToken", valid ? encode(account.apjToken) : "");
            return answer(account == null ? 20001 : 0, account == null ? "the login is no longer valid" : "", result);
        }
        if (action.equals("code")) {
            String email = text(params, "email");
            int mode = params.get("verifyMode").getAsInt();
            boolean exists = sApjAccounts.containsKey(email);
            if (email.isEmpty() || (mode == 3 || mode == 4) == exists) {
                return apjAnswer(exists ? 1 : 4, exists ? "the email is already registered" : "no APJ account has this email", null);
            }
            send(email);
            return apjAnswer(0, "", null);
        }
        JsonObject param = GSON.fromJson(text(params, "param"), JsonObject.class);
        ApjAccount byToken = sApjTokens.get(text(params, "apjAccessToken"));
        ApjAccount account = action.endsWith("reset") || action.endsWith("change") ? byToken : sApjAccounts.get(text(param, "email"));
        if (action.equals("login")) {
            return account == null || !account.password.equals(text(param, "password"))
                    ? apjAnswer(3, "wrong email or password", null) : apjToken(account);
        }
        String codeAddress = action.endsWith("reset") ? (account == null ? "" : account.email) : text(param, "email");
        if (!checkCode(codeAddress, text(param, "vcode"))) {
            return apjAnswer(2, "the code is wrong or expired", null);
        }
        if (action.equals("register")) {
            account = new ApjAccount();
            account.id = "apj-" + (sApjAccounts.size() + 1);
            account.email = text(param, "email");
            account.password = text(param, "password");
            sApjAccounts.put(account.email, account);
            return apjToken(account);
        }
        if (account == null) {
            return apjAnswer(4, "no such APJ account", null);
        }
        if (action.equals("email/change")) {
            sApjAccounts.remove(account.email);
            account.email = text(param, "email");
            sApjAccounts.put(account.email, account);
        } else {
            // A new password ends the account's sessions.
            account.password = text(param, "password");
            final ApjAccount changed = account;
            sApjTokens.values().removeIf(a -> a == changed);
        }
        return apjAnswer(0, "", null);
    }

    private static BackendServer.Response apjToken(ApjAccount account) {
        String token = UUID.randomUUID().toString();
        sApjTokens.put(token, account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", token);
        return apjAnswer(0, "", data);
    }

    private static BackendServer.Response apjAnswer(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("apjHttpResBody", body);
        return answer(0, "", result);
    }

    /** The account of the request's uid and token, or null. */
    private static Account user(JsonObject params) {
        return find(a -> a.uid.equals(text(params, "uid")) && text(params, "token").equals(a.token));
    }

    private static Account find(Predicate<Account> test) {
        for (Account account : sAccounts.values()) {
            if (test.test(account)) {
                return account;
            }
        }
        return null;
    }

    /** How the back end sends an email or token the SDK decodes (DecodeUtil): Base64 of its text. */
    private static String encode(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String value) {
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject params(BackendServer.Request request) {
        JsonObject body = GSON.fromJson(request.bodyText(), JsonObject.class);
        return body != null && body.has("params") ? body.getAsJsonObject("params") : new JsonObject();
    }

    /** The app ids whose build the operator put under review (the config's kgExamine). */
    private static final Set<String> sUnderReview = ConcurrentHashMap.newKeySet();

    public static synchronized void setUnderReview(String appId, boolean underReview) {
        if (underReview) {
            sUnderReview.add(appId);
        } else {
            sUnderReview.remove(appId);
        }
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
        config.put("loginTypes", Arrays.asList(22, 1, 2, 7, 8, 11, 25, 24));
        config.put("clientPublicKey", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
        config.put("bindTypes", Arrays.asList(1, 2, 7, 8));
        config.put("guestBindPromptDays", 3);
        config.put("kgRoleLoginLog", 1);
        config.put("roleLoginLogInterval", 3600000);
        config.put("timestamp", System.currentTimeMillis());
        config.put("webLoginCallbackUrl", base + "/sdk/login/web/callback?appId=" + appId);
        config.put("proHostImapi", base);
        config.put("customerServiceUrl", base + "/pages/service?appId=" + appId);
        config.put("communityUrl", base + "/pages/community?appId=" + appId);
        Map<String, Object> aiHelp = new LinkedHashMap<>();
        aiHelp.put("elvaUrl", base + "/pages/elva?appId=" + appId);
        aiHelp.put("faqsUrl", base + "/pages/faqs?appId=" + appId);
        config.put("aiHelpConfig", aiHelp);
        config.put("googleTranslateKey", translateKey(appId));
        config.put("translationType", "text");
        config.put("twpKg", 1);
        config.put("kgExamine", sUnderReview.contains(appId) ? 1 : 0);
        config.put("twpUrl", base + "/pages/pay?appId=" + appId);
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
