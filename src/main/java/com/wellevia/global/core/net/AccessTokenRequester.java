package com.wellevia.global.core.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.callback.ResultCallback;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.Header;
import com.wellevia.global.core.utils.ServerUrls;
import com.wellevia.global.login.http.HttpManager;

import java.lang.reflect.Type;
import java.util.HashMap;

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
