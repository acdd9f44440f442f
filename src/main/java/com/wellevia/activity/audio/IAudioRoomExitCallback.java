package com.wellevia.activity.audio;

/** Leaving the voice room. */
public interface IAudioRoomExitCallback {
    void onExitRoom();
    void onFail(int code, String msg);
}
