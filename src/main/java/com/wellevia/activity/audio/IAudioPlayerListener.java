/*
 * Receives an audio player's events for a url: playback start and end, progress, errors, and the
 * start and end of loading.
 */
package com.wellevia.activity.audio;

/** Events of the audio player. */
public interface IAudioPlayerListener {
    void beginPlaying(String audioUrl);
    void endPlaying(String audioUrl);
    void onPlayProgress(int currentProgress, int totalProgress, boolean isPlaying);
    void playError(int errorCode, String errorMsg);
    void playLoading();
    void playLoadingEnd();
}
