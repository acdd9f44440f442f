/*
 * Keeps one process-wide OkHttp client, built eagerly with 10-second connect and read timeouts,
 * and turns each request passed to newCall into a call on that client.
 */
package com.wellevia.global.login.http;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The SDK's one HTTP client.
 */
public class HttpManager {
    private static final HttpManager sInstance = new HttpManager();
    /**
     * Every caller goes through this one client, so OkHttp's connection pool and dispatcher are
     * shared rather than rebuilt for each request.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static HttpManager getInstance() {
        return sInstance;
    }

    public Call newCall(Request request) {
        return mClient.newCall(request);
    }
}
