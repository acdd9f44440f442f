package com.wellevia.global.core.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.callback.ResultCallback;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.EmailBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.Header;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
import com.wellevia.global.core.utils.ServerUrls;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.http.HttpManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's requests to its back end. Each one posts JSON (the request Header and the params) to the
 * server from ServerUrls on an io thread and hands the answer to its callback on the main thread.
 */
public class AccessTokenRequester {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static final Type LOGIN = new TypeToken<StandardBaseResult<LoginBean>>() {
    }.getType();
    private static final Type ANNOUNCE = new TypeToken<StandardBaseResult<AnnounceList>>() {
    }.getType();
    private static final Type PLAIN = new TypeToken<StandardBaseResult<Object>>() {
    }.getType();
    private static final Type APJ_TOKEN = new TypeToken<StandardBaseResult<ApjProxyResultBean<ApjRegisterResultBean>>>() {
    }.getType();
    private static final Type APJ_PLAIN = new TypeToken<StandardBaseResult<ApjProxyResultBean<Object>>>() {
    }.getType();

    /** The init config. */
    public static void request(Context context, boolean isRetry, ResultCallback<GetConfigBean> callback) {
        post("/sdk/init/config", new HashMap<>(), new TypeToken<StandardBaseResult<GetConfigBean>>() {
        }.getType(), callback);
    }

    /** The user's location as the server sees it. */
    public static void requestIpLocation(Context context, ResultCallback<HashMap<String, String>> callback) {
        post("/sdk/user/location", new HashMap<>(), new TypeToken<StandardBaseResult<HashMap<String, String>>>() {
        }.getType(), callback);
    }

    /** A guest login: the back end keeps one guest account per device (the header's udid). */
    public static void guestLogin(Context context, ResultCallback<LoginBean> callback) {
        post("/sdk/login/guest", new HashMap<>(), LOGIN, callback);
    }

    /** An account login with the name and password the player typed. */
    public static void accountLogin(Context context, String username, String password, int loginType,
                                    String thirdType, ResultCallback<LoginBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("loginType", loginType);
        params.put("thirdType", thirdType);
        post("/sdk/login/account", params, LOGIN, callback);
    }

    /** A login with what a third-party sign-in gave. */
    public static void thirdLogin(Context context, int loginType, String thirdType, ThirdLoginResult result,
                                  ResultCallback<LoginBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginType", loginType);
        params.put("thirdType", thirdType);
        params.put("thirdId", result.getThirdId());
        params.put("thirdToken", result.getThirdToken());
        params.put("thirdEmail", result.getThirdEmail());
        params.put("thirdCode", result.getThirdCode());
        params.put("idToken", result.getAppleIdToken());
        post("/sdk/login/third", params, LOGIN, callback);
    }

    /** The accounts this device has logged in with. */
    public static void getDeviceTokens(Context context, ResultCallback<List<DeviceToken>> callback) {
        post("/sdk/login/tokens", new HashMap<>(), new TypeToken<StandardBaseResult<List<DeviceToken>>>() {
        }.getType(), callback);
    }

    /** The announcements before login, for the channel. */
    public static void announcementBeforeLogin(Context context, int channelId, ResultCallback<AnnounceList> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        post("/sdk/announce/before", params, ANNOUNCE, callback);
    }

    /** The announcements after login, for the user's game, language and server. */
    public static void announcementAfterLogin(Context context, int gameId, String language, String serverId,
                                              ResultCallback<AnnounceList> callback) {
        HashMap<String, Object> params = userParams();
        params.put("gameId", gameId);
        params.put("language", language);
        params.put("serverId", serverId);
        post("/sdk/announce/after", params, ANNOUNCE, callback);
    }

    /** The user's roles on the server. */
    public static void getRoles(Context context, String serverId, ResultCallback<List<RoleBean>> callback) {
        HashMap<String, Object> params = userParams();
        params.put("serverId", serverId);
        post("/sdk/roles", params, new TypeToken<StandardBaseResult<List<RoleBean>>>() {
        }.getType(), callback);
    }

    /** Redeems a code (extensionCode) for the user's role. */
    public static void redeemCode(Context context, String roleId, String roleName, String serverId, String extensionCode,
                                  String cdkeyType, String extInfo, ResultCallback<Object> callback) {
        HashMap<String, Object> params = userParams();
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("serverId", serverId);
        params.put("code", extensionCode);
        params.put("cdkeyType", cdkeyType);
        params.put("extInfo", extInfo);
        post("/sdk/redeem", params, PLAIN, callback);
    }

    /** Registers the device's push token (with the user, when one is logged in). */
    public static void registerPush(Context context, String token, String publishKey, ResultCallback<Object> callback) {
        HashMap<String, Object> params = userParams();
        params.put("pushToken", token);
        params.put("publishKey", publishKey);
        post("/sdk/push/register", params, PLAIN, callback);
    }

    /** Translates the text into the target language with the config's translation key and type. */
    public static void translate(Context context, String key, String type, String target, String text,
                                 ResultCallback<String> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("type", type);
        params.put("target", target);
        params.put("text", text);
        post("/sdk/translate", params, new TypeToken<StandardBaseResult<String>>() {
        }.getType(), callback);
    }

    /** The logged-in user's uid and token (none before login). */
    private static HashMap<String, Object> userParams() {
        HashMap<String, Object> params = new HashMap<>();
        UserInfo user = SdkSession.getInstance().getUserInfo();
        if (user != null) {
            params.put("uid", user.getUid());
            params.put("token", user.getToken());
        }
        return params;
    }

    /** A pay order of the logged-in user (uid and token) for the product: the answer has its orderId. */
    public static void createOrder(Context context, String uid, String token, String productId, String cpTradeNum, String roleId,
                                   String serverId, String pushInfo, String extInfo, ResultCallback<HashMap<String, String>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("productId", productId);
        params.put("cpTradeNum", cpTradeNum);
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        params.put("pushInfo", pushInfo);
        params.put("extInfo", extInfo);
        post("/sdk/pay/order", params, new TypeToken<StandardBaseResult<HashMap<String, String>>>() {
        }.getType(), callback);
    }

    /**
     * The back end checks a store's receipt and signature and marks the order paid. orderId "" (a
     * purchase finished later) leaves the order to the one the receipt's payload names.
     */
    public static void verifyPurchase(Context context, String orderId, String receipt, String signature, boolean isPay,
                                      ResultCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("receipt", receipt);
        params.put("signature", signature);
        params.put("isPay", isPay);
        post("/sdk/pay/verify", params, PLAIN, callback);
    }

    /**
     * An activation check of the user with the code given. isAuto: the SDK's own check, where a
     * missing code asks for the code screen (kg 1); otherwise the code the player typed.
     */
    public static void checkActivateCode(Context context, String uid, String cdKey, String channel, boolean isAuto,
                                         ResultCallback<ActivateCodeKg> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("cdKey", cdKey);
        params.put("channel", channel);
        params.put("auto", isAuto);
        post("/sdk/cdk/check", params, new TypeToken<StandardBaseResult<ActivateCodeKg>>() {
        }.getType(), callback);
    }

    /** Whether the user (playing the role) still needs an activation code: the answer's kg. */
    public static void checkActiveUser(Context context, String uid, String roleId, ResultCallback<Integer> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("roleId", roleId);
        post("/sdk/cdk/user", params, new TypeToken<StandardBaseResult<Integer>>() {
        }.getType(), callback);
    }

    /** The terms the user is asked to agree to. */
    public static void requestPrivacyState(Context context, ResultCallback<PrivacyStateBean> callback) {
        post("/sdk/privacy/state", new HashMap<>(), new TypeToken<StandardBaseResult<PrivacyStateBean>>() {
        }.getType(), callback);
    }

    /** The logged-in user confirms the login another device's ticket (its QR code) stands for. */
    public static void confirmScanLogin(Context context, String ticket, ResultCallback<Object> callback) {
        HashMap<String, Object> params = userParams();
        params.put("ticket", ticket);
        post("/sdk/login/scan", params, PLAIN, callback);
    }

    /** The player agreed to this version of the terms (for the user the terms name, if any). */
    public static void agreePrivacy(Context context, PrivacyStateBean terms, ResultCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", terms.getVersion());
        params.put("uid", terms.getUid());
        post("/sdk/privacy/agree", params, PLAIN, callback);
    }

    /** A code by SMS to the phone number. */
    public static void sendSmsCode(Context context, String phoneNumber, String countryCode, ResultCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("countryCode", countryCode);
        post("/sdk/code/sms", params, PLAIN, callback);
    }

    /** A code to the logged-in user's email; the answer gives the address encoded. */
    public static void sendEmailCode(Context context, String uid, String token, ResultCallback<EmailBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        post("/sdk/code/email/user", params, new TypeToken<StandardBaseResult<EmailBean>>() {
        }.getType(), callback);
    }

    /** Sets the password (RSA-encrypted) of the email account, proven by the email's code. */
    public static void setPassword(Context context, String encodedEmail, String vcode, String password, ResultCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", encodedEmail);
        params.put("vcode", vcode);
        params.put("password", password);
        post("/sdk/user/password", params, PLAIN, callback);
    }

    /** Sets the password (RSA-encrypted) of the phone account, proven by the SMS code. */
    public static void setPassword(Context context, String phoneNumber, String countryCode, String vcode, String password,
                                   ResultCallback<Object> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("countryCode", countryCode);
        params.put("vcode", vcode);
        params.put("password", password);
        post("/sdk/user/password", params, PLAIN, callback);
    }

    /** An APJ request (JSON of ApjRequestParam or ApjSecureParam) the back end passes to APJ. */
    private static HashMap<String, Object> apjParams(String json, String apjAccessToken) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("param", json);
        params.put("apjAccessToken", apjAccessToken);
        return params;
    }

    /** A code to the email for an APJ register (3), forgotten password (2), change (6) or new email (4). */
    public static void apjSendCode(Context context, String email, int verifyMode, ResultCallback<ApjProxyResultBean<Object>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("verifyMode", verifyMode);
        post("/sdk/apj/code", params, APJ_PLAIN, callback);
    }

    public static void apjRegister(Context context, String json, ResultCallback<ApjProxyResultBean<ApjRegisterResultBean>> callback) {
        post("/sdk/apj/register", apjParams(json, null), APJ_TOKEN, callback);
    }

    public static void apjLogin(Context context, String json, ResultCallback<ApjProxyResultBean<ApjRegisterResultBean>> callback) {
        post("/sdk/apj/login", apjParams(json, null), APJ_TOKEN, callback);
    }

    public static void apjForgetPassword(Context context, String json, ResultCallback<ApjProxyResultBean<Object>> callback) {
        post("/sdk/apj/password/forget", apjParams(json, null), APJ_PLAIN, callback);
    }

    public static void apjResetPassword(Context context, String json, String apjAccessToken,
                                        ResultCallback<ApjProxyResultBean<Object>> callback) {
        post("/sdk/apj/password/reset", apjParams(json, apjAccessToken), APJ_PLAIN, callback);
    }

    public static void apjChangeEmail(Context context, String json, String apjAccessToken,
                                      ResultCallback<ApjProxyResultBean<Object>> callback) {
        post("/sdk/apj/email/change", apjParams(json, apjAccessToken), APJ_PLAIN, callback);
    }

    /** The APJ token the back end keeps for the SDK user. */
    public static void requestApjToken(Context context, String token, String uid, ResultCallback<ApjTokenResultBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        post("/sdk/apj/token", params, new TypeToken<StandardBaseResult<ApjTokenResultBean>>() {
        }.getType(), callback);
    }

    public static <T> void post(String path, HashMap<String, Object> params, Type type, ResultCallback<T> callback) {
        AccessTokenRequester.<T>request(path, params, type).subscribe(callback);
    }

    /** The request as an Observable that answers on the main thread. */
    public static <T> Observable<StandardBaseResult<T>> request(String path, HashMap<String, Object> params, Type type) {
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(ServerUrls.getServerUrl() + path)
                    .post(RequestBody.create(JSON, "{\"header\":" + Header.getHeaderJson()
                            + ",\"params\":" + GSON.toJson(params) + "}")).build();
            try (Response response = HttpManager.getInstance().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new RuntimeException("http " + response.code());
                }
                StandardBaseResult<T> result = GSON.fromJson(response.body().string(), type);
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
