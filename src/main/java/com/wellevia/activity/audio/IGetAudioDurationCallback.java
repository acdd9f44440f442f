package com.wellevia.activity.audio;

/** The duration of an audio url in milliseconds (-1 when it cannot be read). */
public interface IGetAudioDurationCallback {
    void onResult(String url, int duration);
}
