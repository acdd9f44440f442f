package com.wellevia.activity.audio;

import android.media.MediaPlayer;

import java.util.function.IntConsumer;

/**
 * Plays one voice clip at a time with Android's MediaPlayer, and reads audio durations.
 */
public class ClipPlayer {
    public static final int CODE_PLAY_FAILED = -110;
    private MediaPlayer mPlayer;

    /** Plays path to its end; a clip already playing is stopped first (without a callback). */
    public void play(final String path, final IAudioPlayCallback callback) {
        stop();
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnCompletionListener(mp -> {
            release(player);
            callback.onComplete(path);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            release(player);
            callback.onFail(CODE_PLAY_FAILED, "cannot play " + path + " (" + what + ", " + extra + ")");
            return true;
        });
        player.setOnPreparedListener(MediaPlayer::start);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            release(player);
            callback.onFail(CODE_PLAY_FAILED, "cannot play " + path + ": " + e.getMessage());
        }
    }

    public void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // not prepared yet: nothing plays
            }
            release(mPlayer);
        }
    }

    private void release(MediaPlayer player) {
        player.release();
        if (mPlayer == player) {
            mPlayer = null;
        }
    }

    /** The duration of a file or url in milliseconds, -1 when it cannot be read. */
    public static void duration(String source, final IntConsumer result) {
        final MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            int duration = mp.getDuration();
            mp.release();
            result.accept(duration);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            mp.release();
            result.accept(-1);
            return true;
        });
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
            result.accept(-1);
        }
    }
}
