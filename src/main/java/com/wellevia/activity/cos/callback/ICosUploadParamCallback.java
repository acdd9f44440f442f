package com.wellevia.activity.cos.callback;

/** The outcome of a file or image upload, with the storage's info on the file as JSON. */
public interface ICosUploadParamCallback {
    void onFail(String uuid, int code, String message);

    void onSuccess(String uuid, String url, String jsonInfo);
}
