/*
 * A plain value object with a builder. build returns the one instance the builder holds, so
 * setters called after build still change the object already returned.
 */
package com.wellevia.activity.player.model;

/**
 * What AudioAPI.playAudio plays: the url, the rate and the start position in milliseconds.
 */
public class AudioInfo {
    public String audioUrl;
    /**
     * Defaults to normal speed, 1.0. startPosition defaults to 0, the start of the audio.
     */
    public float rate = 1f;
    public int startPosition;

    public static class Builder {
        private final AudioInfo mInfo = new AudioInfo();

        public Builder setAudioUrl(String audioUrl) {
            mInfo.audioUrl = audioUrl;
            return this;
        }

        public Builder setRate(float rate) {
            mInfo.rate = rate;
            return this;
        }

        public Builder setStartPosition(int startPosition) {
            mInfo.startPosition = startPosition;
            return this;
        }

        public AudioInfo build() {
            return mInfo;
        }
    }
}
