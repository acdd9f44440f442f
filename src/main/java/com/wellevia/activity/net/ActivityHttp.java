/*
 * Sends GET or form POST requests through one shared OkHttp client and parses the back end's JSON
 * envelope. Every request path hands its result to the listener through MAIN.post: a bad url, a
 * network failure and a response alike. So the listener runs on the main thread, after request has
 * returned. download is the blocking counterpart and writes a response body to a file.
 */
package com.wellevia.activity.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

import org.json.JSONObject;

/**
 * Requests to the activity back end. Its answers read {"code":0,"message":"..","data":..}; they
 * are delivered on the main thread, code -1 when the back end cannot be reached or read.
 */
public class ActivityHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Listener {
        /** data is the JSON text of "data", or null. */
        void onResult(int code, String message, String data);
    }

    /**
     * params must not be null. For GET each pair is appended as a query parameter after any query
     * the url already has. For POST the pairs become a url-encoded form body.
     */
    public static void request(String url, Map<String, String> params, boolean isGet, final Listener listener) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            MAIN.post(() -> listener.onResult(-1, "bad url: " + url, null));
            return;
        }
        Request.Builder builder = new Request.Builder();
        if (isGet) {
            HttpUrl.Builder query = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(query.build());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            builder.url(httpUrl).post(form.build());
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.onResult(-1, String.valueOf(e), null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // code stays -1 when the body is not JSON. A JSON body with no code field also
                // gives -1, through optInt's default.
                int code = -1;
                String message;
                String data = null;
                // try-with-resources closes the response once the body string is read, which
                // releases its connection.
                try (Response r = response) {
                    String body = r.body().string();
                    try {
                        JSONObject json = new JSONObject(body);
                        code = json.optInt("code", -1);
                        message = json.optString("message");
                        // data is handed on as text. An object or array comes out as its JSON
                        // text, and a string or number as its plain value. A missing or JSON-null
                        // data gives null.
                        data = json.isNull("data") ? null : String.valueOf(json.get("data"));
                    } catch (Exception e) {
                        // Any parse failure keeps code at -1 and puts the status and raw body in
                        // the message. For example, an HTML page sent with status 502 reads "HTTP
                        // 502: " followed by the page.
                        message = "HTTP " + r.code() + ": " + body;
                    }
                }
                // Copied into finals because the lambda can capture only effectively final locals,
                // and code, message and data are each assigned on more than one path.
                final int resultCode = code;
                final String resultMessage = message;
                final String resultData = data;
                MAIN.post(() -> listener.onResult(resultCode, resultMessage, resultData));
            }
        });
    }

    /** Fetches url into file on the calling thread; true when it was stored. */
    public static boolean download(String url, File file) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return false;
        }
        // execute blocks, so this must not run on the main thread, where Android rejects network
        // calls. A non-2xx status returns false before the file is touched.
        try (Response response = CLIENT.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                return false;
            }
            file.getParentFile().mkdirs();
            try (okio.BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                // Streams the body straight into the file instead of holding it in memory. Any
                // IOException from the request or the write returns false.
                sink.writeAll(response.body().source());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
