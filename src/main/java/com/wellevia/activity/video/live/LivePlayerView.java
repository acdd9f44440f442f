package com.wellevia.activity.video.live;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The live stream's renderer in its plainest form: it keeps and shows the player's state (no
 * stream decoding here).
 */
public class LivePlayerView extends TextView {
    public static final String PLAYING = "playing";
    public static final String PAUSED = "paused";
    private String mUrl;
    private String mState = PAUSED;
    private boolean mMuted;

    public LivePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
    }

    public void play(String url) {
        mUrl = url;
        setState(PLAYING);
    }

    public void setState(String state) {
        mState = state;
        setText(mState + (mMuted ? " (muted) " : " ") + mUrl);
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
        setState(mState);
    }
}
