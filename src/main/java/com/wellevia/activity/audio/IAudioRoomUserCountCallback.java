package com.wellevia.activity.audio;

/** The number of members in a voice room. */
public interface IAudioRoomUserCountCallback {
    void onSuccess(int count);
    void onFail(int code, String msg);
}
