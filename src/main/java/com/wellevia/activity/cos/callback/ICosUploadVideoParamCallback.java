package com.wellevia.activity.cos.callback;

/** The outcome of a video upload: its cover's and its own url, and the storage's info as JSON. */
public interface ICosUploadVideoParamCallback {
    void onFail(String uuid, int code, String message);

    void onSuccess(String uuid, String imgUrl, String videoUrl, String jsonInfo);
}
