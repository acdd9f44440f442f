/*
 * A single recorder for every cos callback interface, queueing each call's arguments with "ok" or
 * "fail" first and printing them as they arrive. Interfaces whose methods have the same signature,
 * such as onFail(int, String), share one implementation, so a test tells calls apart only by order
 * and by arity. Tests take entries with next, which waits on the main looper.
 */
package com.wellevia.unity.activity;

import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.unity.activity.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The game's side of every cos callback: prints each call and keeps its arguments, "ok" or "fail" first. */
public class CosCalls implements OnActivitySDKCallback.ICosUploadCallback, OnActivitySDKCallback.ICosDownloadCallback,
        OnActivitySDKCallback.ICosUploadVideoCallback, OnActivitySDKCallback.ICosUploadParamCallback,
        OnActivitySDKCallback.ICosUploadVideoParamCallback, OnActivitySDKCallback.ICosSelectImgUploadParamCallback,
        OnActivitySDKCallback.ICosGetEncryptContentWithDataCallback, OnActivitySDKCallback.ICosGetEncryptContentWithFilePathCallback,
        OnActivitySDKCallback.ICosUploadImageListCallback {
    /**
     * Entries leave in the order they arrived; next removes the oldest.
     */
    private final List<Object[]> mCalls = new ArrayList<>();

    private void add(Object... args) {
        System.out.println("<- " + Arrays.toString(args));
        mCalls.add(args);
    }

    /** The next call's arguments, after running the main looper until it came (at most about 30 s). */
    public Object[] next() throws InterruptedException {
        TestGame.waitUntil(() -> !mCalls.isEmpty());
        // If nothing arrived in time, next returns a single "none" instead of throwing, so the
        // assertion that follows fails showing that value.
        return mCalls.isEmpty() ? new Object[]{"none"} : mCalls.remove(0);
    }

    public void onFail(String uuid, int code, String msg) { add("fail", uuid, code, msg); }
    public void onFail(int code, String msg) { add("fail", code, msg); }
    public void onSuccess(String uuid, String url) { add("ok", uuid, url); }
    public void onSuccess(String a, String b, String c) { add("ok", a, b, c); }
    public void onSuccess(String uuid, String imgUrl, String videoUrl, String jsonInfo) { add("ok", uuid, imgUrl, videoUrl, jsonInfo); }
    /**
     * contentLength is boxed as a Long, which is why tests compare it with 3L rather than 3.
     */
    public void onSuccess(String contentMD5, long contentLength, String content) { add("ok", contentMD5, contentLength, content); }
    /**
     * The list is turned into a JSON string, which tests parse with JSONArray.
     */
    public void onResult(List<CosUploadImageResult> list) { add("ok", GsonUtil.getJsonString(list)); }
}
