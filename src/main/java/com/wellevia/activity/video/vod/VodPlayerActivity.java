package com.wellevia.activity.video.vod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.brimemex.yiquan.R;

/**
 * The video player screen over the game: a VideoView playing the path it is started with; the end
 * of the video or a playback error reaches the listener and closes the screen.
 */
public class VodPlayerActivity extends Activity {
    private static final String EXTRA_PATH = "path";
    private static IVodShowListener sListener;
    private static VodPlayerActivity sOpen;

    public static void play(Activity activity, String path, IVodShowListener listener) {
        sListener = listener;
        activity.startActivity(new Intent(activity, VodPlayerActivity.class).putExtra(EXTRA_PATH, path));
    }

    /** Closes the open player (the listener hears nothing more). */
    public static void close() {
        sListener = null;
        if (sOpen != null) {
            sOpen.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk_vod_player);
        sOpen = this;
        VideoView video = findViewById(R.id.vod_video);
        video.setOnCompletionListener(player -> end(0, null));
        video.setOnErrorListener((player, what, extra) -> {
            end(what, "playback error " + what + "/" + extra);
            return true;
        });
        video.setVideoPath(getIntent().getStringExtra(EXTRA_PATH));
        video.start();
    }

    private void end(int code, String msg) {
        IVodShowListener listener = sListener;
        sListener = null;
        if (listener != null) {
            if (msg == null) {
                listener.onComplete();
            } else {
                listener.onFail(code, msg);
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (sOpen == this) {
            sOpen = null;
        }
        super.onDestroy();
    }
}
