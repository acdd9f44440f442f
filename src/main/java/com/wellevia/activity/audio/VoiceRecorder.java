package com.wellevia.activity.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.function.BiConsumer;

/**
 * Records the mic into a file of the cache's voice folder with Android's MediaRecorder (AAC in
 * MPEG-4); one recording at a time.
 */
public class VoiceRecorder {
    public static final int CODE_NO_PERMISSION = -100;
    public static final int CODE_RECORD_FAILED = -101;
    public static final int CODE_CANCELLED = -102;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    /** True when the app may use the mic; else asks the user for it on activity and answers false. */
    public static boolean micAllowed(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        return false;
    }

    public static File voiceDir(Context context) {
        File dir = new File(context.getCacheDir(), "voice");
        dir.mkdirs();
        return dir;
    }

    /** Starts a recording; false (and onFail told why) without the mic permission or when the mic cannot start. */
    public boolean start(Activity activity, BiConsumer<Integer, String> onFail) {
        if (!micAllowed(activity)) {
            onFail.accept(CODE_NO_PERMISSION, "no permission to record audio");
            return false;
        }
        if (mRecorder != null || start(activity) == null) {
            onFail.accept(CODE_RECORD_FAILED, "cannot start recording");
            return false;
        }
        return true;
    }

    private File start(Context context) {
        File file = new File(voiceDir(context), "rec_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            return null;
        }
        mRecorder = recorder;
        mFile = file;
        mStartTime = SystemClock.elapsedRealtime();
        return file;
    }

    /** Ends the recording; its duration in whole seconds (at least 1), -1 when none runs or it failed. */
    public int stop() {
        if (mRecorder == null) {
            return -1;
        }
        int duration = (int) Math.max(1, (SystemClock.elapsedRealtime() - mStartTime + 500) / 1000);
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            duration = -1;
        }
        mRecorder.release();
        mRecorder = null;
        return duration;
    }

    /** Ends the recording and deletes its file. */
    public void cancel() {
        File file = mFile;
        stop();
        if (file != null) {
            file.delete();
        }
    }

    public File file() {
        return mFile;
    }

    /** The mic level now, 0-100. */
    public int level() {
        return mRecorder == null ? 0 : mRecorder.getMaxAmplitude() * 100 / Short.MAX_VALUE;
    }
}
