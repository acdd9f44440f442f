package com.wellevia.global.core.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.callback.ResultCallback;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.Header;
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
        post("/sdk/pay/verify", params, new TypeToken<StandardBaseResult<Object>>() {
        }.getType(), callback);
    }

    private static <T> void post(String path, HashMap<String, Object> params, Type type, ResultCallback<T> callback) {
        Observable.fromCallable(() -> {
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }
}
