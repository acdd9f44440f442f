package com.wellevia.activity.cos.callback;

/** The outcome of a signed video upload: its cover's and its own url. */
public interface ICosUploadVideoCallback {
    void onFail(String uuid, int code, String message);

    void onSuccess(String uuid, String imgUrl, String videoUrl);
}
