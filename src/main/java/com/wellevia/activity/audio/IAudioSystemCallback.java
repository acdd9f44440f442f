package com.wellevia.activity.audio;

/** A recording's file and its duration in seconds. */
public interface IAudioSystemCallback {
    void onComplete(String audioFilePath, int duration);
    void onFail(int code, String msg);
}
