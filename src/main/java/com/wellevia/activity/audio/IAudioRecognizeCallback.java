package com.wellevia.activity.audio;

/** The text recognized in a voice file. */
public interface IAudioRecognizeCallback {
    void onSuccess(String fileId, String text);
    void onFail(int code, String msg);
}
