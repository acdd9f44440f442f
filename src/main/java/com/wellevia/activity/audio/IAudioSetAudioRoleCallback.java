package com.wellevia.activity.audio;

/** A voice call's result: success or failure. */
public interface IAudioSetAudioRoleCallback {
    void onSuccess();
    void onFail(int code, String msg);
}
