package com.wellevia.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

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
            byte[] page = PAGES.get(r.path.substring("/activity/page/".length()));
            return page == null ? new BackendServer.Response(404, "text/plain", new byte[0])
                    : new BackendServer.Response(200, "text/html; charset=utf-8", page);
        });
        // ---- file storage (/storage/cos/) ----
        server.route("/storage/cos/upload", ActivityBackend::cosUpload);
        server.route("/storage/cos/file/", ActivityBackend::cosFile);
        registerVoiceStorage(server);
    }

    // ---- file storage (/storage/cos/): keeps what it is sent under businessType/pathPrefix/name ----
    private static final Map<String, byte[]> COS_FILES = new ConcurrentHashMap<>();
    /** Files put with a signature: fetched only with a download grant. */
    private static final Set<String> COS_PRIVATE = ConcurrentHashMap.newKeySet();
    /** Upload signature -> the contentMd5/contentLength it allows. */
    private static final Map<String, String> COS_UPLOAD_SIGNATURES = new ConcurrentHashMap<>();
    /** securityToken/signature -> the file key it allows. */
    private static final Map<String, String> COS_DOWNLOAD_GRANTS = new ConcurrentHashMap<>();

    /** The game's server signing an upload of content with this hex MD5 and length. */
    public static String signCosUpload(String contentMd5, long contentLength) {
        String signature = UUID.randomUUID().toString();
        COS_UPLOAD_SIGNATURES.put(signature, contentMd5 + "/" + contentLength);
        return signature;
    }

    /** The game's server granting a download of a stored file's url: {securityToken, signature}. */
    public static String[] signCosDownload(String url) {
        String[] grant = {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
        COS_DOWNLOAD_GRANTS.put(grant[0] + "/" + grant[1], url.substring(url.indexOf("/storage/cos/file/") + "/storage/cos/file/".length()));
        return grant;
    }

    /** A multipart upload: part "file", for a video also "cover"; a signature in Authorization. */
    private static BackendServer.Response cosUpload(BackendServer.Request r) throws Exception {
        Map<String, String> p = r.params();
        Map<String, byte[]> parts = multipart(r);
        byte[] file = parts.get("file");
        if (file == null) {
            return fail(400, "no file");
        }
        String md5 = md5(file);
        String signature = r.headers.get("authorization");
        if (signature != null) {
            String allowed = COS_UPLOAD_SIGNATURES.get(signature);
            if (allowed == null) {
                return fail(403, "unknown signature");
            }
            if (!allowed.equals(p.get("contentMd5") + "/" + p.get("contentLength")) || !allowed.equals(md5 + "/" + file.length)) {
                return fail(403, "content does not match the signature");
            }
        }
        if (p.get("name") == null) {
            return fail(400, "no name");
        }
        StringBuilder key = new StringBuilder();
        for (String part : new String[]{p.get("businessType"), p.get("pathPrefix"), p.get("name")}) {
            if (part != null && !part.isEmpty()) {
                key.append(key.length() == 0 ? "" : "/").append(part.replaceAll("^/+|/+$", ""));
            }
        }
        COS_FILES.put(key.toString(), file);
        if (signature != null) {
            COS_PRIVATE.add(key.toString());
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("key", key.toString());
        info.put("size", file.length);
        info.put("md5", md5);
        BufferedImage image = "image".equals(p.get("kind")) ? ImageIO.read(new ByteArrayInputStream(file)) : null;
        if (image != null) {
            info.put("width", image.getWidth());
            info.put("height", image.getHeight());
        }
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("url", BackendServer.URL + "/storage/cos/file/" + key);
        if (parts.containsKey("cover")) {
            COS_FILES.put(key + ".cover.jpg", parts.get("cover"));
            stored.put("imgUrl", BackendServer.URL + "/storage/cos/file/" + key + ".cover.jpg");
        }
        stored.put("info", info);
        return ok(stored);
    }

    private static BackendServer.Response cosFile(BackendServer.Request r) {
        String key = r.path.substring("/storage/cos/file/".length());
        byte[] file = COS_FILES.get(key);
        if (file == null) {
            return new BackendServer.Response(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
        if (COS_PRIVATE.contains(key) && !key.equals(COS_DOWNLOAD_GRANTS.get(r.headers.get("x-cos-security-token") + "/" + r.headers.get("authorization")))) {
            return new BackendServer.Response(403, "text/plain", "no grant for this file".getBytes(StandardCharsets.UTF_8));
        }
        return new BackendServer.Response(200, "application/octet-stream", file);
    }

    private static Map<String, byte[]> multipart(BackendServer.Request r) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = String.valueOf(r.headers.get("content-type"));
        if (!type.contains("boundary=")) {
            return parts;
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static String md5(byte[] content) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---- voice file storage (AudioAPI and VoiceAPI): upload, download by uuid or url, the file ----
    private static final Map<String, Map<String, String>> VOICES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> VOICE_FILES = new ConcurrentHashMap<>();

    private static void registerVoiceStorage(BackendServer server) {
        server.route("/storage/voice/upload", r -> {
            if (!r.method.equals("POST") || r.body.length == 0) {
                return fail(400, "no voice file");
            }
            String uuid = UUID.randomUUID().toString();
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
