package com.wellevia.activity.voice;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Voice files to and from the file storage of the activity back end ({@code /storage/voice/}).
 * Answers read {"code":0,"message":"..","data":{..}} and reach the listener on the main thread;
 * code -1 when the storage cannot be reached or read.
 */
public class VoiceFiles {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onResult(int code, String message, JSONObject data);
    }

    /** Stores file with params (name, duration, ..); data holds its uuid and url. */
    public static void upload(String host, File file, Map<String, String> params, Listener listener) {
        HttpUrl.Builder url = HttpUrl.get(host + "/storage/voice/upload").newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        send(new Request.Builder().url(url.build()).post(RequestBody.create(MediaType.get("audio/mp4"), file)), listener);
    }

    /** Fetches a stored file by "uuid" or "url"; data holds its uuid, url, duration and Base64 content. */
    public static void download(String host, String key, String value, Listener listener) {
        send(new Request.Builder().url(HttpUrl.get(host + "/storage/voice/download").newBuilder().addQueryParameter(key, value).build()), listener);
    }

    private static void send(final Request.Builder request, final Listener listener) {
        new Thread(() -> {
            int code = -1;
            String message;
            JSONObject data = null;
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                JSONObject json = new JSONObject(response.body().string());
                code = json.optInt("code", -1);
                message = json.optString("message");
                data = json.optJSONObject("data");
            } catch (Exception e) {
                message = String.valueOf(e);
            }
            final int resultCode = code;
            final String resultMessage = message;
            final JSONObject resultData = data;
            MAIN.post(() -> listener.onResult(resultCode, resultMessage, resultData));
        }).start();
    }
}
