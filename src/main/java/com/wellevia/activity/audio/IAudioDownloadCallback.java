package com.wellevia.activity.audio;

/** A voice file stored locally, with its duration in seconds. */
public interface IAudioDownloadCallback {
    void onSuccess(String uuid, String filePath, int duration);
    void onFail(int code, String msg);
}
