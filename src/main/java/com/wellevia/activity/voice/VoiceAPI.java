/*
 * Wraps the VoiceEngine instance from getInstance and turns its int result codes into success or
 * failure callbacks, reporting room, mic and speaker changes to DfgaManager along the way. Room
 * state lives in the engine: roomId is non-null while a room is entered. This class keeps only the
 * callbacks, the volume listener, per-member peak volumes and a map from path to duration. A voice
 * message goes from startRecording through stopRecording to uploadAudioFile, and comes back
 * through download into the voice folder. startRecording and getUserNumberInChatRoom fail with
 * ERR_NOT_INIT until setUp succeeds.
 */
package com.wellevia.activity.voice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.activity.audio.ClipPlayer;
import com.wellevia.activity.audio.IAudioBlackListCallback;
import com.wellevia.activity.audio.IAudioDownloadCallback;
import com.wellevia.activity.audio.IAudioGetVoiceFileDurationCallback;
import com.wellevia.activity.audio.IAudioMicCallback;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioRecognizeCallback;
import com.wellevia.activity.audio.IAudioRecordCallback;
import com.wellevia.activity.audio.IAudioRoomCallback;
import com.wellevia.activity.audio.IAudioRoomExitCallback;
import com.wellevia.activity.audio.IAudioRoomInitCallback;
import com.wellevia.activity.audio.IAudioRoomUserCountCallback;
import com.wellevia.activity.audio.IAudioSetAudioRoleCallback;
import com.wellevia.activity.audio.IAudioUploadCallback;
import com.wellevia.activity.audio.IAudioUserMicVolumeListener;
import com.wellevia.activity.audio.VoiceRecorder;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.voiceengine.VoiceEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Voice chat of the Activity SDK, returned by ActivitySDK.voiceAPI(): the voice engine's session
 * and room (members, mic, speaker, volumes, role, blacklist), and voice messages: recorded with
 * MediaRecorder, kept in the file storage of the activity back end, recognized by the engine and
 * played with MediaPlayer. Durations of voice messages are in seconds.
 */
public class VoiceAPI {
    /**
     * Milliseconds between mic level reports while recording, which is five reports a second.
     */
    private static final int MIC_POLL_INTERVAL = 200;
    /**
     * Base address of the file storage. Both suppliers are read at each call, so a host or context
     * that changes after construction is picked up.
     */
    private final Supplier<String> mHost;
    private final Supplier<Context> mContext;
    private final VoiceEngine mEngine = VoiceEngine.getInstance();
    private final VoiceRecorder mRecorder = new VoiceRecorder();
    private final ClipPlayer mPlayer = new ClipPlayer();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /** Durations of the voice files recorded or downloaded here, by path. */
    private final Map<String, Integer> mDurations = new HashMap<>();
    /**
     * Loudest volume seen for each member in the current room. It is cleared on each room entry,
     * so maxVolume fires only when a member beats their own earlier peak.
     */
    private final Map<String, Integer> mPeaks = new HashMap<>();
    private IAudioUserMicVolumeListener mVolumeListener;
    private IAudioRoomCallback mRoomCallback;
    private IAudioRecordCallback mRecordCallback;
    /**
     * Set by startRecording and read by stopRecording to decide whether the finished recording is
     * recognized.
     */
    private boolean mTranslate;
    /**
     * The openId of the last successful setUp, used in the upload and download reports; null
     * before any setUp succeeds.
     */
    private String mOpenId;

    public VoiceAPI(Supplier<String> host, Supplier<Context> context) {
        mHost = host;
        mContext = context;
    }

    /**
     * Known engine codes get a readable text; any other code, for example 7, reads "voice engine
     * error 7".
     */
    private static String message(int code) {
        switch (code) {
            case VoiceEngine.ERR_NOT_INIT: return "voice not set up";
            case VoiceEngine.ERR_NOT_IN_ROOM: return "not in a voice room";
            case VoiceEngine.ERR_IN_ROOM: return "already in a voice room";
            default: return "voice engine error " + code;
        }
    }

    // ---- session and room ----

    public void setUp(String channelName, String openId, String roleId, int zoneId, IAudioRoomInitCallback callback) {
        // A failed init leaves mOpenId unchanged, and every non-OK code gets the same fixed
        // message.
        int code = mEngine.init(channelName, openId);
        if (code == VoiceEngine.OK) {
            mOpenId = openId;
            callback.onSuccess();
        } else {
            callback.onFail(code, "bad channel or openId");
        }
    }

    /** Ends the session; a room still entered is left and its callback hears the disconnect. */
    public void unSetUp() {
        // Checked before uninit so the disconnect goes only to the callback of a room entered at
        // that moment. The field is cleared before that callback runs.
        IAudioRoomCallback room = mEngine.roomId() != null ? mRoomCallback : null;
        mEngine.uninit();
        mRoomCallback = null;
        if (room != null) {
            room.onDisconnectRoom(VoiceEngine.ERR_NOT_INIT, "voice engine closed");
        }
    }

    public void pause() {
        mEngine.pause(true);
    }

    public void resume() {
        mEngine.pause(false);
    }

    public void enterAudioRoom(String roomId, int roomType, final IAudioRoomCallback callback) {
        // mRoomCallback is set only when onEnter arrives. Until then, unSetUp and exitAudioRoom
        // hold no callback for this room.
        int code = mEngine.enterRoom(roomId, roomType, new VoiceEngine.RoomListener() {
            @Override
            public void onEnter() {
                mRoomCallback = callback;
                mPeaks.clear();
                callback.onEnterRoom();
            }

            @Override
            public void onMemberChange(int action, String openId) {
                callback.onRoomMemberChange(action, openId);
            }

            @Override
            public void onMemberCount(int count) {
                // The engine gives a single count, which is passed as both the first and second
                // argument, with 0 as the third.
                callback.onMemberCountChange(count, count, 0);
            }

            @Override
            public void onMicCount(int count) {
                callback.onAudioStreamsChange(count);
            }

            @Override
            public void onVolume(String openId, int volume) {
                // With no listener set, volumes are neither forwarded nor tracked as peaks.
                IAudioUserMicVolumeListener listener = mVolumeListener;
                if (listener == null) {
                    return;
                }
                listener.onMemberVolume(openId, volume);
                Integer peak = mPeaks.get(openId);
                // For example, volumes 30, 50, then 40 from one member give three onMemberVolume
                // calls, but maxVolume only for 30 and 50.
                if (peak == null || volume > peak) {
                    mPeaks.put(openId, volume);
                    listener.maxVolume(openId, volume);
                }
            }
        });
        // Reported whether or not entry succeeded, with the mic and speaker state at the time of
        // the call.
        DfgaManager.getInstance().reportEnterVoiceRoom(roomId, on(mEngine.isSpeakerEnabled()), on(mEngine.isMicEnabled()), code, VoiceEngine.VERSION);
        if (code != VoiceEngine.OK) {
            // On success nothing is called here; the callback hears onEnterRoom later, through the
            // listener.
            callback.onFail(code, message(code));
        }
    }

    private static int on(boolean on) {
        return on ? 1 : 0;
    }

    public void exitAudioRoom(IAudioRoomExitCallback callback) {
        // Room, speaker and mic are read before exitRoom so the report describes the room being
        // left.
        String roomId = mEngine.roomId();
        int speaker = on(mEngine.isSpeakerEnabled());
        int mic = on(mEngine.isMicEnabled());
        int code = mEngine.exitRoom();
        DfgaManager.getInstance().reportQuitVoiceRoom(roomId, speaker, mic, code, VoiceEngine.VERSION);
        if (code == VoiceEngine.OK) {
            mRoomCallback = null;
            callback.onExitRoom();
        } else {
            callback.onFail(code, message(code));
        }
    }

    public boolean isRoomEntered() {
        return mEngine.roomId() != null;
    }

    public void getUserNumberInChatRoom(String roomId, IAudioRoomUserCountCallback callback) {
        if (!mEngine.isInit()) {
            callback.onFail(VoiceEngine.ERR_NOT_INIT, message(VoiceEngine.ERR_NOT_INIT));
        } else {
            // Counts by the given room id through the engine's static memberCount, which need not
            // be the room this client is in.
            callback.onSuccess(VoiceEngine.memberCount(roomId));
        }
    }

    public void setAudioRole(int role, IAudioSetAudioRoleCallback callback) {
        int code = mEngine.setRole(role);
        if (code == VoiceEngine.OK) {
            callback.onSuccess();
        } else {
            callback.onFail(code, message(code));
        }
    }

    public void addAudioBlackList(String openId, IAudioBlackListCallback callback) {
        blackList(openId, true, callback);
    }

    public void removeAudioBlackList(String openId, IAudioBlackListCallback callback) {
        blackList(openId, false, callback);
    }

    private void blackList(String openId, boolean add, IAudioBlackListCallback callback) {
        int code = mEngine.blackList(openId, add);
        if (code == VoiceEngine.OK) {
            callback.onSuccess();
        } else {
            // ERR_BAD_ARG gets a text naming the openId: adding an id that is already blocked or
            // is one's own, or removing one that is not blocked.
            callback.onFail(code, code == VoiceEngine.ERR_BAD_ARG ? (add ? "already blocked or self: " : "not blocked: ") + openId : message(code));
        }
    }

    // ---- mic, speaker, volumes ----

    public void setMicEnable(Activity activity, boolean enable, IAudioMicCallback callback) {
        // Permission is checked only when switching the mic on; switching off always goes to the
        // engine.
        if (enable && !VoiceRecorder.micAllowed(activity)) {
            callback.onFail(VoiceRecorder.CODE_NO_PERMISSION, "no permission to record audio");
            return;
        }
        int code = mEngine.enableMic(enable);
        // Reported with the engine's code before the callback runs, failures included.
        reportSwitch(true, enable, code);
        if (code == VoiceEngine.OK) {
            callback.onSuccess();
        } else {
            callback.onFail(code, message(code));
        }
    }

    public boolean getMicEnable() {
        return mEngine.isMicEnabled();
    }

    public void setLoudspeakerEnable(boolean enable) {
        mEngine.enableSpeaker(enable);
        // enableSpeaker returns no code, so the report always carries OK.
        reportSwitch(false, enable, VoiceEngine.OK);
    }

    /** Reports a mic (or speaker) switched on or off, with the room's mic and speaker state after it. */
    private void reportSwitch(boolean mic, boolean enable, int code) {
        // speakerOn and micOn are read once, after the switch, and each is passed twice in every
        // report.
        DfgaManager dfga = DfgaManager.getInstance();
        String room = mEngine.roomId();
        int speakerOn = on(mEngine.isSpeakerEnabled());
        int micOn = on(mEngine.isMicEnabled());
        if (mic && enable) {
            dfga.reportOpenMicrophone(room, speakerOn, micOn, speakerOn, micOn, mEngine.speakerVolume, mEngine.micVolume, code, VoiceEngine.VERSION);
        } else if (mic) {
            dfga.reportCloseMicrophone(room, speakerOn, micOn, speakerOn, micOn, mEngine.speakerVolume, mEngine.micVolume, code, VoiceEngine.VERSION);
        } else if (enable) {
            dfga.reportOpenSpeaker(room, speakerOn, micOn, speakerOn, micOn, mEngine.speakerVolume, mEngine.micVolume, code, VoiceEngine.VERSION);
        } else {
            dfga.reportCloseSpeaker(room, speakerOn, micOn, speakerOn, micOn, mEngine.speakerVolume, mEngine.micVolume, code, VoiceEngine.VERSION);
        }
    }

    public boolean getLoudspeakerEnable() {
        return mEngine.isSpeakerEnabled();
    }

    public void setUserMicStreamVolumeListener(IAudioUserMicVolumeListener listener) {
        mVolumeListener = listener;
    }

    public int getMicVolume() {
        return mEngine.micVolume;
    }

    public int getSpeakerVolume() {
        return mEngine.speakerVolume;
    }

    public int getPTTMicVolume() {
        return mEngine.pttMicVolume;
    }

    public int getPTTSpeakerVolume() {
        return mEngine.pttSpeakerVolume;
    }

    public void setMicVolume(int volume) {
        // The volume setters write the engine fields directly, with no range check here.
        mEngine.micVolume = volume;
    }

    public void setSpeakerVolume(int volume) {
        mEngine.speakerVolume = volume;
    }

    public void setPTTMicVolume(int volume) {
        mEngine.pttMicVolume = volume;
    }

    public void setPTTSpeakerVolume(int volume) {
        mEngine.pttSpeakerVolume = volume;
    }

    public int getRecordingMicVolume() {
        // Scales the recorder's level by the push-to-talk mic volume as a percentage: level 80 at
        // volume 50 gives 40.
        return mRecorder.level() * mEngine.pttMicVolume / 100;
    }

    // ---- voice messages ----

    /** Records a voice message until stopRecording; with translate its text comes through onProgress. */
    public void startRecording(Activity activity, boolean translate, IAudioRecordCallback callback) {
        if (!mEngine.isInit()) {
            callback.onFail(VoiceEngine.ERR_NOT_INIT, message(VoiceEngine.ERR_NOT_INIT));
            return;
        }
        // When the recorder cannot start, it reports through callback.onFail itself, and nothing
        // is kept here.
        if (!mRecorder.start(activity, callback::onFail)) {
            return;
        }
        // Stored only after a successful start. The first poll is then scheduled, one interval
        // later.
        mRecordCallback = callback;
        mTranslate = translate;
        mMain.postDelayed(mMicPoll, MIC_POLL_INTERVAL);
    }

    private final Runnable mMicPoll = new Runnable() {
        @Override
        public void run() {
            // The poll stops rescheduling once stopRecording clears mRecordCallback, and
            // removeCallbacks there also drops any run still pending.
            if (mRecordCallback != null) {
                mRecordCallback.onMicVolume(getRecordingMicVolume());
                mMain.postDelayed(this, MIC_POLL_INTERVAL);
            }
        }
    };

    /** Ends the recording: cancel drops it, else its file and duration reach the record callback. */
    public void stopRecording(boolean cancel) {
        // Taken and cleared first, so a second stop, or a stop with no recording running, just
        // ends the poll and returns.
        IAudioRecordCallback callback = mRecordCallback;
        mRecordCallback = null;
        mMain.removeCallbacks(mMicPoll);
        if (callback == null) {
            return;
        }
        if (cancel) {
            mRecorder.cancel();
            callback.onFail(VoiceRecorder.CODE_CANCELLED, "recording cancelled");
            return;
        }
        int duration = mRecorder.stop();
        // A negative duration from the recorder means the recording failed.
        if (duration < 0) {
            callback.onFail(VoiceRecorder.CODE_RECORD_FAILED, "recording failed");
            return;
        }
        String path = mRecorder.file().getPath();
        // Remembered so uploadAudioFile and getVoiceFileDuration know the length without reading
        // the file.
        mDurations.put(path, duration);
        if (mTranslate) {
            // Recognition runs on the calling thread before onComplete, so the text arrives before
            // the file does. A read error gives an empty text.
            callback.onProgress(path, recognize(mRecorder.file()));
        }
        callback.onComplete(0, path, duration);
    }

    private static String recognize(File file) {
        try {
            return VoiceEngine.recognize(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return "";
        }
    }

    public void uploadAudioFile(final String filePath, final IAudioUploadCallback callback) {
        // String.valueOf turns a null path into "null", so a null path fails the isFile check
        // instead of throwing.
        File file = new File(String.valueOf(filePath));
        if (!file.isFile()) {
            callback.onFail(-1, "no file " + filePath);
            return;
        }
        // A path this object did not record or download is uploaded with duration 0.
        final int duration = mDurations.containsKey(filePath) ? mDurations.get(filePath) : 0;
        Map<String, String> params = new HashMap<>();
        params.put("name", file.getName());
        params.put("duration", String.valueOf(duration));
        VoiceFiles.upload(mHost.get(), file, params, (code, message, data) -> {
            // Reported for every outcome, with the url only on success. data is read only when
            // code is 0.
            DfgaManager.getInstance().reportUploadGMEVoice(mOpenId, filePath, code == 0 ? data.optString("url") : null, duration, code, VoiceEngine.VERSION);
            if (code == 0) {
                callback.onSuccess(data.optString("uuid"), data.optString("url"), duration);
            } else {
                callback.onFail(code, message);
            }
        });
    }

    /** Fetches a voice file by its uuid or its url into the cache's voice folder. */
    public void downloadAudioFile(String uuidOrUrl, IAudioDownloadCallback callback) {
        // Anything starting with "http" is sent as a url; everything else, null included, is sent
        // as a uuid.
        download(uuidOrUrl != null && uuidOrUrl.startsWith("http") ? "url" : "uuid", uuidOrUrl, callback);
    }

    /** Fetches a voice file by its url's path on the storage host. */
    public void downloadAudioFileBySuffix(String suffix, IAudioDownloadCallback callback) {
        // Adds a slash only when the suffix lacks one: host plus "a/b.m4a" becomes host +
        // "/a/b.m4a".
        download("url", mHost.get() + (suffix.startsWith("/") ? "" : "/") + suffix, callback);
    }

    private void download(String key, String value, final IAudioDownloadCallback callback) {
        VoiceFiles.download(mHost.get(), key, value, (code, message, data) -> {
            if (code != 0) {
                // On failure the report carries the value only when the file was requested by url.
                DfgaManager.getInstance().reportDownloadGMEVoice(mOpenId, null, key.equals("url") ? value : null, 0, code, VoiceEngine.VERSION);
                callback.onFail(code, message);
                return;
            }
            String uuid = data.optString("uuid");
            // The answer carries the file as Base64 content. It is written to <uuid>.m4a in the
            // voice folder, replacing any earlier copy with the same uuid.
            File file = new File(VoiceRecorder.voiceDir(mContext.get()), uuid + ".m4a");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.getDecoder().decode(data.optString("content")));
            } catch (IOException e) {
                callback.onFail(-1, "cannot store " + file + ": " + e.getMessage());
                return;
            }
            // optInt gives 0 when the answer has no duration.
            int duration = data.optInt("duration");
            mDurations.put(file.getPath(), duration);
            DfgaManager.getInstance().reportDownloadGMEVoice(mOpenId, file.getPath(), data.optString("url"), duration, 0, VoiceEngine.VERSION);
            callback.onSuccess(uuid, file.getPath(), duration);
        });
    }

    public void recognizeAudioUrl(final String url, final IAudioRecognizeCallback callback) {
        VoiceFiles.download(mHost.get(), "url", url, (code, message, data) -> {
            if (code == 0) {
                // Decoded and recognized in memory; nothing is written to disk.
                callback.onSuccess(url, VoiceEngine.recognize(Base64.getDecoder().decode(data.optString("content"))));
            } else {
                callback.onFail(code, message);
            }
        });
    }

    public void getVoiceFileDuration(final String filePath, final IAudioGetVoiceFileDurationCallback callback) {
        // Known paths are answered at once from the map, already in seconds.
        if (mDurations.containsKey(filePath)) {
            callback.onSuccess(filePath, mDurations.get(filePath));
            return;
        }
        ClipPlayer.duration(filePath, ms -> {
            if (ms < 0) {
                callback.onFail(ClipPlayer.CODE_PLAY_FAILED, "cannot read " + filePath);
            } else {
                // ClipPlayer measures in milliseconds, and the value is rounded to the nearest
                // second: 2499 ms gives 2, and 2500 gives 3.
                callback.onSuccess(filePath, (ms + 500) / 1000);
            }
        });
    }

    public void playAudioFile(String filePath, IAudioPlayCallback callback) {
        // Playback and its callback are handled by ClipPlayer; the same ClipPlayer instance serves
        // every call.
        mPlayer.play(filePath, callback);
    }

    public void stopPlayingAudioFile() {
        mPlayer.stop();
    }
}
