package com.wellevia.activity.cos.callback;

/** The outcome of a signed file or image upload. */
public interface ICosUploadCallback {
    void onFail(String uuid, int code, String message);

    void onSuccess(String uuid, String url);
}
