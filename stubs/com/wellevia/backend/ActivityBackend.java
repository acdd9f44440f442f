package com.wellevia.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Activity SDK's back end (activity data) and the file storage, served by
 * BackendServer from the requests it gets, in memory. Answers read {"code":0,"message":"","data":..};
 * a refusal has a code other than 0. The operator's side (activities, materials, redeem codes,
 * roles, page files) is filled through the static add/put methods.
 */
public class ActivityBackend {
    private static final Gson GSON = new Gson();
    private static final List<Map<String, String>> ACTIVITIES = new ArrayList<>();
    private static final List<Map<String, String>> MATERIALS = new ArrayList<>();
    private static final Map<String, Boolean> REDEEM_CODES = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> ROLES = new ArrayList<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Set<String> RECEIVED = new HashSet<>();
    private static final Map<String, Map<String, String>> DATA = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> POSTS = new ArrayList<>();
    private static final Map<String, byte[]> PAGES = new ConcurrentHashMap<>();

    public static synchronized void addActivity(String appId, String activityId, int type, String title, String award) {
        ACTIVITIES.add(map("appId", appId, "activityId", activityId, "type", String.valueOf(type), "title", title, "award", award));
    }

    public static synchronized void addMaterial(String appId, String type, String actId) {
        MATERIALS.add(map("appId", appId, "type", type, "actId", actId));
    }

    public static void addRedeemCode(String code) {
        REDEEM_CODES.put(code, false);
    }

    public static synchronized void addRole(String userId, String token, String serverId, String roleId, String roleName, String roleLevel) {
        TOKENS.put(userId, token);
        ROLES.add(map("userId", userId, "serverId", serverId, "roleId", roleId, "roleName", roleName, "roleLevel", roleLevel));
    }

    public static void putPage(String name, String html) {
        PAGES.put(name, html.getBytes(StandardCharsets.UTF_8));
    }

    static void register(BackendServer server) {
        server.route("/activity/list", r -> ok(find(ACTIVITIES, r.params())));
        server.route("/activity/detail", r -> {
            List<Map<String, String>> found = find(ACTIVITIES, r.params());
            return found.isEmpty() || !r.params().containsKey("activityId") ? fail(404, "no such activity") : ok(found.get(0));
        });
        server.route("/activity/awards/list", r -> {
            List<Map<String, String>> awards = new ArrayList<>();
            for (Map<String, String> a : find(ACTIVITIES, r.params())) {
                awards.add(map("activityId", a.get("activityId"), "award", a.get("award")));
            }
            return ok(awards);
        });
        server.route("/activity/awards/status", r -> {
            List<Map<String, Object>> status = new ArrayList<>();
            for (Map<String, String> a : find(ACTIVITIES, r.params())) {
                Map<String, Object> s = new LinkedHashMap<>(map("activityId", a.get("activityId")));
                s.put("received", RECEIVED.contains(a.get("activityId") + "/" + r.params().get("uid")));
                status.add(s);
            }
            return ok(status);
        });
        server.route("/activity/awards/receive", ActivityBackend::receive);
        server.route("/activity/data", r -> {
            String key = r.path + "/" + r.params().get("appId") + "/" + r.params().get("uid");
            Map<String, String> stored = DATA.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
            if (r.method.equals("POST")) {
                stored.putAll(r.params());
                stored.remove("token");
            }
            return ok(stored);
        });
        server.route("/activity/forum", ActivityBackend::forum);
        server.route("/activity/material", r -> {
            List<String> ids = new ArrayList<>();
            for (Map<String, String> m : find(MATERIALS, r.params())) {
                ids.add(m.get("actId"));
            }
            return ok(ids);
        });
        server.route("/activity/redeem", ActivityBackend::redeem);
        server.route("/activity/roles", ActivityBackend::roles);
        server.route("/activity/page/", r -> {
            String name = r.path.substring("/activity/page/".length());
            if (!r.method.equals("GET")) {
                PAGES.put(name, r.body);
                return ok(name);
            }
            byte[] page = PAGES.get(name);
            return page == null ? new BackendServer.Response(404, "text/plain", new byte[0])
                    : new BackendServer.Response(200, "text/html; charset=utf-8", page);
        });
        registerVoiceStorage(server);
    }

    // ---- voice file storage (AudioAPI and VoiceAPI): upload, download by uuid or url, the file ----
    private static final Map<String, Map<String, String>> VOICES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> VOICE_FILES = new ConcurrentHashMap<>();

    private static void registerVoiceStorage(BackendServer server) {
        server.route("/storage/voice/upload", r -> {
            if (!r.method.equals("POST") || r.body.length == 0) {
                return fail(400, "no voice file");
            }
            String uuid = java.util.UUID.randomUUID().toString();
            Map<String, String> info = new LinkedHashMap<>(r.query);
            info.put("uuid", uuid);
            info.put("url", "http://" + r.headers.get("host") + "/storage/voice/file/" + uuid);
            VOICES.put(uuid, info);
            VOICE_FILES.put(uuid, r.body);
            return ok(info);
        });
        server.route("/storage/voice/download", r -> {
            String url = r.query.get("url");
            String uuid = url != null ? url.substring(url.lastIndexOf('/') + 1) : String.valueOf(r.query.get("uuid"));
            if (!VOICES.containsKey(uuid) || (url != null && !url.equals(VOICES.get(uuid).get("url")))) {
                return fail(404, "no such voice file");
            }
            Map<String, String> info = new LinkedHashMap<>(VOICES.get(uuid));
            info.put("content", java.util.Base64.getEncoder().encodeToString(VOICE_FILES.get(uuid)));
            return ok(info);
        });
        server.route("/storage/voice/file/", r -> {
            byte[] file = VOICE_FILES.get(r.path.substring("/storage/voice/file/".length()));
            return new BackendServer.Response(file == null ? 404 : 200, "audio/mp4", file == null ? new byte[0] : file);
        });
    }

    private static synchronized BackendServer.Response receive(BackendServer.Request r) {
        Map<String, String> p = r.params();
        List<Map<String, String>> found = find(ACTIVITIES, p);
        if (p.get("uid") == null) {
            return fail(401, "no user");
        }
        if (found.isEmpty() || !p.containsKey("activityId")) {
            return fail(404, "no such activity");
        }
        if (!RECEIVED.add(p.get("activityId") + "/" + p.get("uid"))) {
            return fail(409, "award already received");
        }
        return ok(map("activityId", p.get("activityId"), "award", found.get(0).get("award")));
    }

    private static synchronized BackendServer.Response forum(BackendServer.Request r) {
        Map<String, String> p = r.params();
        if (r.method.equals("POST")) {
            if (p.get("uid") == null) {
                return fail(401, "no user");
            }
            p.remove("token");
            POSTS.add(p);
            return ok(p);
        }
        List<Map<String, String>> posts = new ArrayList<>();
        for (Map<String, String> post : POSTS) {
            if (post.get("appId") == null || post.get("appId").equals(p.get("appId"))) {
                posts.add(post);
            }
        }
        return ok(posts);
    }

    private static BackendServer.Response redeem(BackendServer.Request r) {
        Map<String, String> p = r.params();
        String code = p.get("code");
        if (p.get("uid") == null) {
            return fail(401, "no user");
        }
        if (code == null || !REDEEM_CODES.containsKey(code)) {
            return fail(404, "unknown redeem code");
        }
        if (REDEEM_CODES.replace(code, true) == Boolean.TRUE) {
            return fail(409, "redeem code already used");
        }
        return ok(map("code", code));
    }

    private static synchronized BackendServer.Response roles(BackendServer.Request r) {
        Map<String, String> p = r.params();
        String token = TOKENS.get(String.valueOf(p.get("userId")));
        if (token == null || !token.equals(p.get("token"))) {
            return fail(401, "bad user or token");
        }
        List<Map<String, String>> roles = new ArrayList<>();
        for (Map<String, String> role : ROLES) {
            if (role.get("userId").equals(p.get("userId")) && role.get("serverId").equals(p.get("serverId"))) {
                roles.add(role);
            }
        }
        return ok(roles);
    }

    /** The rows matching appId, types (comma-separated) and activityId where the request gives them. */
    private static synchronized List<Map<String, String>> find(List<Map<String, String>> rows, Map<String, String> p) {
        List<String> types = p.containsKey("types") ? Arrays.asList(p.get("types").split(",")) : null;
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if ((!p.containsKey("appId") || p.get("appId").equals(row.get("appId")))
                    && (types == null || types.contains(row.get("type")))
                    && (!p.containsKey("activityId") || p.get("activityId").equals(row.get("activityId")))) {
                found.add(row);
            }
        }
        return found;
    }

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static BackendServer.Response ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        JsonElement json = GSON.toJsonTree(data);
        answer.add("data", json);
        return BackendServer.Response.json(answer.toString());
    }

    private static BackendServer.Response fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return BackendServer.Response.json(answer.toString());
    }
}
