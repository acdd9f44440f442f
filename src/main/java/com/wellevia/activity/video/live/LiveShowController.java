/*
 * Adds a LivePlayerView to the activity's content frame and keeps it so it can later be hidden,
 * shown, muted or removed. open calls close first, so at most one player is attached. Methods that
 * touch the player do nothing when no player is open.
 */
package com.wellevia.activity.video.live;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The live-show view over the game's activity: one player at a time.
 */
public class LiveShowController {
    private Activity mActivity;
    private LivePlayerView mPlayer;

    public void open(Activity activity, String url, int screenPercent) {
        close();
        mActivity = activity;
        mPlayer = new LivePlayerView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A percent from 1 to 99 sets the height as that share of the screen height; for example,
        // 40 on a 2400 px screen gives 960 px. 0, 100 or any value outside that range fills the
        // parent.
        int height = screenPercent > 0 && screenPercent < 100
                ? activity.getResources().getDisplayMetrics().heightPixels * screenPercent / 100
                : ViewGroup.LayoutParams.MATCH_PARENT;
        content.addView(mPlayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mPlayer.play(url);
    }

    public void openPortrait(Activity activity, String url) {
        // With 100 the player fills the content frame, and the orientation is then locked to
        // portrait.
        open(activity, url, 100);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void close() {
        if (mPlayer != null) {
            ((ViewGroup) mPlayer.getParent()).removeView(mPlayer);
            mPlayer = null;
        }
    }

    /** Hides the view; the sound goes on only when keepAudio is set. */
    public void hide(boolean keepAudio) {
        if (mPlayer != null) {
            mPlayer.setVisibility(View.GONE);
            if (!keepAudio) {
                mPlayer.setState(LivePlayerView.PAUSED);
            }
        }
    }

    public void show() {
        if (mPlayer != null) {
            mPlayer.setVisibility(View.VISIBLE);
            mPlayer.setState(LivePlayerView.PLAYING);
        }
    }

    public void resumeAudio() {
        if (mPlayer != null) {
            mPlayer.setState(LivePlayerView.PLAYING);
        }
    }

    public void setMute(boolean mute) {
        if (mPlayer != null) {
            mPlayer.setMuted(mute);
        }
    }

    public void setScreenOrientation(int orientation) {
        if (mActivity != null) {
            mActivity.setRequestedOrientation(orientation);
        }
    }
}
