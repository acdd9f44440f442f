package com.wellevia.global.core.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.callback.ResultCallback;
import com.wellevia.global.core.bean.ActivateCodeKg;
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
