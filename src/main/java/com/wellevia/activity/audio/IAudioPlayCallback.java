package com.wellevia.activity.audio;

/** Playback of a local voice file: complete when it has played to its end. */
public interface IAudioPlayCallback {
    void onComplete(String filePath);
    void onFail(int code, String msg);
}
