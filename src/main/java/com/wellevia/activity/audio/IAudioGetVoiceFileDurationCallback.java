package com.wellevia.activity.audio;

/** A voice file's duration in seconds. */
public interface IAudioGetVoiceFileDurationCallback {
    void onSuccess(String filePath, int duration);
    void onFail(int code, String msg);
}
