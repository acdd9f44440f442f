package com.wellevia.activity.video.vod;

/**
 * Reports the end of a video playback.
 */
public interface IVodShowListener {
    void onComplete();

    void onFail(int code, String msg);
}
