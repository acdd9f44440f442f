package com.wellevia.signin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the third-party sign-in services (Sign in with Apple, CR's sign-in page): the
 * page the SDK's WebView loaded, once the user has signed in, answers with its redirect. It reads
 * the client id, redirect address and state from the authorize URL it was loaded with and issues a
 * one-time code per sign-in, which the back-end stand-in exchanges for the user (userOfCode).
 */
public class SignInService {
    private static final Map<String, String> sCodes = new ConcurrentHashMap<>();

    /** Apple's form_post answer: the body it posts to the redirect address (code, id_token, state). */
    public static String appleFormPost(String authorizeUrl, String userId, String email) {
        Map<String, String> query = query(authorizeUrl);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String idToken = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"iss\":\"https://appleid.apple.com\",\"aud\":\"" + query.get("client_id")
                + "\",\"sub\":\"" + userId + "\",\"email\":\"" + email + "\"}").getBytes(StandardCharsets.UTF_8)) + ".sig";
        return "code=" + issueCode(userId) + "&id_token=" + idToken + "&state=" + query.get("state");
    }

    /** The address the OAuth page redirects to: redirect_uri with a code and the request's state. */
    public static String oauthRedirect(String authorizeUrl, String userId) {
        Map<String, String> query = query(authorizeUrl);
        return query.get("redirect_uri") + "?code=" + issueCode(userId) + "&state=" + query.get("state");
    }

    /** The user a code was issued for; each code is good once. null for an unknown code. */
    public static String userOfCode(String code) {
        return code == null ? null : sCodes.remove(code);
    }

    private static String issueCode(String userId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        sCodes.put(code, userId);
        return code;
    }

    private static Map<String, String> query(String url) {
        Map<String, String> query = new LinkedHashMap<>();
        int start = url.indexOf('?');
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
