/*
 * Plays remote audio, records voice and uploads recordings, all from the main thread. One
 * MediaPlayer at a time lives in mPlayer, and mPrepared gates every call that needs a prepared
 * player. mInfo keeps url, position, duration, rate, volume and playing state across players. A
 * main-thread Handler drives the one-second progress ticks and the recording time limit. Recording
 * state is the callback in mRecordCallback: it is set only after a successful start and cleared by
 * the first stop or cancel. Playing the recording goes through a separate ClipPlayer.
 */
package com.wellevia.activity.audio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.activity.bean.open.AudioUploadResult;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.player.model.AudioInfo;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.voice.VoiceFiles;
import com.wellevia.voiceengine.VoiceEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Audio of the Activity SDK, returned by ActivitySDK.audioAPI(): an audio player (Android's
 * MediaPlayer; positions in milliseconds) with its listener, voice recording (MediaRecorder) with
 * playback of the recording, and the upload of a recording to the file storage with the text
 * recognized in it.
 */
public class AudioAPI {
    /**
     * Milliseconds between progress reports, so one report per second while prepared.
     */
    private static final int PROGRESS_INTERVAL = 1000;
    /**
     * Read at each upload, not at construction, so the host can change between uploads.
     */
    private final Supplier<String> mHost;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final VoiceRecorder mRecorder = new VoiceRecorder();
    private final ClipPlayer mClipPlayer = new ClipPlayer();
    private IAudioSystemCallback mRecordCallback;
    private IAudioPlayerListener mListener;
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    /**
     * The live player state; callers only ever get copies of it from getAudioPlayerInfoBean.
     */
    private final AudioPlayerInfoBean mInfo = new AudioPlayerInfoBean();

    public AudioAPI(Supplier<String> host) {
        mHost = host;
        // Defaults before any play: full volume and normal speed.
        mInfo.volume = 100;
        mInfo.rate = 1f;
    }

    // ---- player ----

    public void setAudioPlayerListener(IAudioPlayerListener listener) {
        mListener = listener;
    }

    /** Plays info's url from its start position at its rate; an audio playing is stopped first. */
    public void playAudio(Activity activity, AudioInfo info) {
        // Stopping first means the listener hears endPlaying for the previous url before
        // playLoading for the new one.
        stopAudio();
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        mPrepared = false;
        mInfo.audioUrl = info.audioUrl;
        mInfo.rate = info.rate;
        // Until onPrepared fires, getAudioPlayerInfoBean reports the requested start position and
        // a duration of 0.
        mInfo.currentPosition = info.startPosition;
        mInfo.duration = 0;
        // After preparing: loading ends, the player seeks to the start, the stored volume and rate
        // are applied, playback starts, beginPlaying fires and the first progress tick is
        // scheduled one interval later.
        player.setOnPreparedListener(mp -> {
            mPrepared = true;
            mInfo.duration = mp.getDuration();
            if (mListener != null) {
                mListener.playLoadingEnd();
            }
            mp.seekTo(info.startPosition);
            setVolume(mInfo.volume);
            setRate(mInfo.rate);
            mp.start();
            mInfo.isPlaying = true;
            if (mListener != null) {
                mListener.beginPlaying(info.audioUrl);
            }
            mMain.postDelayed(mProgress, PROGRESS_INTERVAL);
        });
        player.setOnCompletionListener(mp -> {
            // Completion pins the position to the duration, so a finished 5000 ms clip reports
            // 5000. release() also stops the progress ticks.
            mInfo.currentPosition = mInfo.duration;
            release();
            if (mListener != null) {
                mListener.endPlaying(info.audioUrl);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            release();
            if (mListener != null) {
                mListener.playError(what, "cannot play " + info.audioUrl + " (" + extra + ")");
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and endPlaying is not sent after playError.
            return true;
        });
        if (mListener != null) {
            mListener.playLoading();
        }
        // setDataSource and prepareAsync can throw for a bad url or state; any such failure
        // releases the player and reports CODE_PLAY_FAILED.
        try {
            player.setDataSource(info.audioUrl);
            player.prepareAsync();
        } catch (Exception e) {
            release();
            if (mListener != null) {
                mListener.playError(ClipPlayer.CODE_PLAY_FAILED, "cannot play " + info.audioUrl + ": " + e.getMessage());
            }
        }
    }

    /**
     * Reposts itself each interval until release() removes it; the guard drops a tick that finds
     * no prepared player.
     */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null || !mPrepared) {
                return;
            }
            mInfo.currentPosition = mPlayer.getCurrentPosition();
            if (mListener != null) {
                mListener.onPlayProgress(mInfo.currentPosition, mInfo.duration, mInfo.isPlaying);
            }
            mMain.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * Shared by stop, completion and error. It clears the player but keeps audioUrl and position,
     * so later reads still show the last track.
     */
    private void release() {
        mMain.removeCallbacks(mProgress);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mInfo.isPlaying = false;
    }

    public void pause() {
        if (mPrepared && mInfo.isPlaying) {
            mPlayer.pause();
            mInfo.isPlaying = false;
        }
    }

    public void resume() {
        if (mPrepared && !mInfo.isPlaying) {
            mPlayer.start();
            mInfo.isPlaying = true;
        }
    }

    /** Stops the audio playing; the listener hears endPlaying. */
    public void stopAudio() {
        if (mPlayer == null) {
            return;
        }
        // A player still loading was never prepared, so it is only released, and the position
        // keeps its last stored value.
        if (mPrepared) {
            mInfo.currentPosition = mPlayer.getCurrentPosition();
            mPlayer.stop();
        }
        release();
        if (mListener != null) {
            // audioUrl survives release(), so the ended track is named here.
            mListener.endPlaying(mInfo.audioUrl);
        }
    }

    public void seek(int position) {
        if (mPrepared) {
            mPlayer.seekTo(position);
            mInfo.currentPosition = position;
        }
    }

    /**
     * The rate is stored even before preparing, and onPrepared applies it.
     */
    public void setRate(float rate) {
        mInfo.rate = rate;
        if (mPrepared) {
            // Read before the speed change, because setPlaybackParams can start a paused player.
            boolean playing = mInfo.isPlaying;
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(rate));
            if (!playing) {
                // setting a speed starts a paused player
                mPlayer.pause();
            }
        }
    }

    /** volume 0-100. */
    public void setVolume(int volume) {
        mInfo.volume = volume;
        if (mPlayer != null) {
            // Scaled to MediaPlayer's 0-1 range on both channels, so 50 becomes 0.5f. It applies
            // to a player that is still loading as well.
            mPlayer.setVolume(volume / 100f, volume / 100f);
        }
    }

    public AudioPlayerInfoBean getAudioPlayerInfoBean() {
        if (mPrepared) {
            mInfo.currentPosition = mPlayer.getCurrentPosition();
        }
        AudioPlayerInfoBean copy = new AudioPlayerInfoBean();
        copy.audioUrl = mInfo.audioUrl;
        copy.currentPosition = mInfo.currentPosition;
        copy.duration = mInfo.duration;
        copy.rate = mInfo.rate;
        copy.volume = mInfo.volume;
        copy.isPlaying = mInfo.isPlaying;
        return copy;
    }

    /** The url's duration in milliseconds, -1 when it cannot be read. */
    public void getAudioUrlDuration(final String url, final IGetAudioDurationCallback callback) {
        ClipPlayer.duration(url, duration -> callback.onResult(url, duration));
    }

    // ---- recording ----

    /** Records at most maxDuration seconds; the file and its duration reach callback when it ends. */
    public void startRecordVoice(Activity activity, int maxDuration, IAudioSystemCallback callback) {
        // start returns false after reporting through onFail; in that case no callback is kept and
        // no time limit is scheduled.
        if (!mRecorder.start(activity, callback::onFail)) {
            return;
        }
        mRecordCallback = callback;
        // The time limit in milliseconds; 60 seconds gives 60000. Multiplying by a long keeps
        // large values from overflowing int.
        mMain.postDelayed(mStopRecord, maxDuration * 1000L);
    }

    private final Runnable mStopRecord = this::stopRecordVoice;

    public void stopRecordVoice() {
        // A manual stop removes the pending limit so it cannot fire a second stop.
        mMain.removeCallbacks(mStopRecord);
        IAudioSystemCallback callback = mRecordCallback;
        // Taking the callback ends this recording, so a repeated stop or cancel finds null and
        // returns.
        mRecordCallback = null;
        if (callback == null) {
            return;
        }
        int duration = mRecorder.stop();
        // A negative duration from the recorder signals failure.
        if (duration < 0) {
            callback.onFail(VoiceRecorder.CODE_RECORD_FAILED, "recording failed");
        } else {
            callback.onComplete(mRecorder.file().getPath(), duration);
        }
    }

    /** Ends the recording and drops its file; the callback hears the cancel as a failure. */
    public void cancelRecordVoice() {
        mMain.removeCallbacks(mStopRecord);
        IAudioSystemCallback callback = mRecordCallback;
        mRecordCallback = null;
        if (callback != null) {
            mRecorder.cancel();
            callback.onFail(VoiceRecorder.CODE_CANCELLED, "recording cancelled");
        }
    }

    public void playRecordVoice(String filePath, IAudioPlayCallback callback) {
        mClipPlayer.play(filePath, callback);
    }

    public void stopPlayRecordVoice() {
        mClipPlayer.stop();
    }

    /** Sends the recording to the file storage and answers with its uuid, url and recognized text. */
    public void uploadRecordVoiceFile(Context context, CosUploadBean bean, final IAudioRecognizedCallback callback) {
        final File file = new File(String.valueOf(bean.filePath));
        final AudioUploadResult result = new AudioUploadResult();
        // A missing file answers at once with code -1, without contacting the host.
        if (!file.isFile()) {
            result.code = -1;
            result.message = "no file " + bean.filePath;
            callback.onComplete(result);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("businessType", String.valueOf(bean.businessType));
        // Without a custom name, the upload uses the file's own name.
        params.put("name", bean.customFileName != null ? bean.customFileName : file.getName());
        VoiceFiles.upload(mHost.get(), file, params, (code, message, data) -> {
            result.code = code;
            result.message = message;
            // Only a successful upload gets uuid, url and text. Recognition reads the whole file
            // inside the upload callback, and a read failure leaves empty text while the code
            // stays 0.
            if (code == 0) {
                result.uuid = data.optString("uuid");
                result.url = data.optString("url");
                try {
                    result.text = VoiceEngine.recognize(java.nio.file.Files.readAllBytes(file.toPath()));
                } catch (java.io.IOException e) {
                    result.text = "";
                }
            }
            Logger.d("uploadRecordVoiceFile code=" + code + ", url=" + result.url);
            // Each upload that gets this far answers the callback once, whatever the code.
            callback.onComplete(result);
        });
    }
}
