package com.wellevia.activity.audio;

/** A voice message being recorded: mic volume and recognized text while it runs, then its file. */
public interface IAudioRecordCallback {
    void onFail(int code, String msg);
    void onComplete(int code, String filePath, int duration);
    void onProgress(String filePath, String text);
    void onMicVolume(int volume);
}
