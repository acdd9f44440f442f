package com.wellevia.activity.audio;

/** An uploaded voice file: its uuid and file id (its url). */
public interface IAudioUploadCallback {
    void onFail(int code, String msg);
    void onSuccess(String uuid, String fileId, int duration);
}
