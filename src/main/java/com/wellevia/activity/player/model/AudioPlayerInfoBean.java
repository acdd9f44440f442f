package com.wellevia.activity.player.model;

/**
 * The audio player's state as the game reads it: url, position and duration in milliseconds,
 * rate, volume (0-100) and whether it is playing.
 */
public class AudioPlayerInfoBean {
    public String audioUrl;
    public int currentPosition;
    public int duration;
    public float rate;
    public int volume;
    public boolean isPlaying;
}
