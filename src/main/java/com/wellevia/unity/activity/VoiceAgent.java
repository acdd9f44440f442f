/*
 * Exposes the voice functions of ActivitySDK's voice API to the Unity side through one shared
 * VoiceAgent instance. Each public method logs its inputs through LogUtil, fetches
 * ActivitySDK.getInstance().voiceAPI() afresh and forwards the call. Asynchronous calls wrap the
 * caller's OnActivitySDKCallback listener in an anonymous adapter of the matching SDK interface;
 * the adapter logs every event and relays it only when that listener is not null. The class has no
 * fields, so room, microphone, recording and playback state live entirely in the SDK, and the
 * wrapper itself enforces no order of calls. Events are relayed on whatever thread the SDK invokes
 * the adapter on, since nothing here switches threads.
 */
package com.wellevia.unity.activity;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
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
import com.wellevia.unity.activity.tool.LogUtil;

/**
 * Stateless facade: every method is a thin pass-through, so changing behaviour means changing the
 * SDK call or the adapter in that one method.
 */
public class VoiceAgent {

    /**
     * Lazy holder idiom: the JVM initializes Holder only when getInstance first touches it, and
     * class initialization runs once under the JVM's own lock, so INSTANCE is built lazily and
     * exactly once without explicit synchronization.
     */
    private static class Holder {
        public static final VoiceAgent INSTANCE = new VoiceAgent();
    }

    /**
     * Returns the same object on every call, from any thread.
     */
    public static VoiceAgent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private so that Holder.INSTANCE stays the only instance.
     */
    private VoiceAgent() {
    }

    /**
     * Hands all four identifiers unchanged to the SDK's setUp and returns at once; the outcome
     * arrives only through the callback. With a null callback the result is visible only in the
     * log.
     */
    public void SetUp(String channelName, String openId, String roleId, int zoneId, final OnActivitySDKCallback.IAudioRoomInitCallback callback) {
        LogUtil.d("VoiceAgent SetUp"
                + " roleId=" + channelName
                + ", userId=" + openId
                + ", serverId=" + roleId
                + ", platform=" + zoneId);

        // The anonymous class implements the imported SDK IAudioRoomInitCallback, while the
        // parameter is the nested OnActivitySDKCallback type of the same simple name; the adapter
        // bridges the two.
        ActivitySDK.getInstance().voiceAPI().setUp(channelName, openId, roleId, zoneId, new IAudioRoomInitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("VoiceAgent SetUp onSuccess");
                // Every relay in this class checks for null, so callers may pass null to fire and
                // forget; events are still logged.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent SetUp onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }

    /**
     * Fire and forget: no callback and no return value, so a failure here cannot reach the caller.
     */
    public void UnsetUp() {
        LogUtil.d("VoiceAgent UnsetUp");
        ActivitySDK.getInstance().voiceAPI().unSetUp();
    }

    /**
     * A single adapter relays six kinds of event. Entering is reported once via onEnterRoom or
     * onFail, but member, count, stream and disconnect events can keep arriving later through this
     * same adapter, so the caller's listener stays reachable for as long as the SDK holds the
     * adapter.
     */
    public void EnterVoiceRoom(String channelId, int voiceMode, final OnActivitySDKCallback.IAudioRoomCallback callback) {
        LogUtil.d("VoiceAgent EnterVoiceRoom "
                + "roomId=" + channelId
                + ", roomType=" + voiceMode);

        // The callback parameter is declared final so the anonymous adapter can capture it.
        ActivitySDK.getInstance().voiceAPI().enterAudioRoom(channelId, voiceMode, new IAudioRoomCallback() {
            @Override
            public void onEnterRoom() {
                LogUtil.d("VoiceAgent EnterVoiceRoom onEnterRoom");
                if (callback != null) {
                    callback.onEnterRoom();
                }
            }

            @Override
            public void onRoomMemberChange(int action, String member) {
                LogUtil.d("VoiceAgent EnterVoiceRoom onRoomMemberChange "
                        + "type=" + action
                        + ", userId=" + member);
                if (callback != null) {
                    callback.onRoomMemberChange(action, member);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent EnterVoiceRoom onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }

            // A disconnect is reported separately from onFail, with its own code and message, both
            // relayed as received.
            @Override
            public void onDisconnectRoom(int errorCode, String message) {
                LogUtil.d("VoiceAgent EnterVoiceRoom onDisconnectRoom "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onDisconnectRoom(errorCode, message);
                }
            }

            // The three counts are relayed in the order received: all, acc, proxy.
            @Override
            public void onMemberCountChange(int allCount, int accCount, int proxyCount) {
                LogUtil.d("VoiceAgent EnterVoiceRoom onMemberCountChange "
                        + "allUser=" + allCount
                        + ", accUser=" + accCount
                        + ", proxyUser=" + proxyCount);
                if (callback != null) {
                    callback.onMemberCountChange(allCount, accCount, proxyCount);
                }
            }

            @Override
            public void onAudioStreamsChange(int currentMicCount) {
                LogUtil.d("VoiceAgent EnterVoiceRoom onAudioStreamsChange count=" + currentMicCount);
                if (callback != null) {
                    callback.onAudioStreamsChange(currentMicCount);
                }
            }
        });
    }

    /**
     * Forwards with no arguments and no result; pairs with Resume below.
     */
    public void Pause() {
        LogUtil.d("VoiceAgent Pause");
        ActivitySDK.getInstance().voiceAPI().pause();
    }

    public void Resume() {
        LogUtil.d("VoiceAgent Resume");
        ActivitySDK.getInstance().voiceAPI().resume();
    }

    /**
     * Registers a listener rather than returning a value. Each call builds a new adapter and
     * passes it to the SDK setter. Every volume event is logged, so a busy room produces one log
     * line per event.
     */
    public void GetAllUserMicStreamVolumeHandler(final OnActivitySDKCallback.IAudioUserMicVolumeListener callback) {
        ActivitySDK.getInstance().voiceAPI().setUserMicStreamVolumeListener(new IAudioUserMicVolumeListener() {
            @Override
            public void onMemberVolume(String openId, int volume) {
                LogUtil.d("onMemberVolume openId=" + openId + ", volume=" + volume);
                if (callback != null) {
                    callback.onMemberVolume(openId, volume);
                }
            }

            // maxVolume carries an openId and a volume, relayed as received alongside the
            // per-member events.
            @Override
            public void maxVolume(String openId, int volume) {
                LogUtil.d("maxVolume openId=" + openId + ", maxVolume=" + volume);
                if (callback != null) {
                    callback.maxVolume(openId, volume);
                }
            }
        });
    }

    public void SetMicEnable(boolean isEnable, final OnActivitySDKCallback.IAudioMicCallback callback) {
        LogUtil.d("VoiceAgent SetMicEnable enable=" + isEnable);

        // UnityPlayer.currentActivity is read at call time and passed as the Activity, so this
        // depends on Unity having a current activity when the call is made.
        ActivitySDK.getInstance().voiceAPI().setMicEnable(UnityPlayer.currentActivity, isEnable, new IAudioMicCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("VoiceAgent SetMicEnable onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent SetMicEnable onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }

    /**
     * Reads the SDK each time; nothing is cached here, so the value reflects the SDK's state at
     * the moment of the call.
     */
    public boolean GetMicEnable() {
        boolean enable = ActivitySDK.getInstance().voiceAPI().getMicEnable();
        LogUtil.d("VoiceAgent GetMicEnable enable=" + enable);
        return enable;
    }

    /**
     * The exit result comes back through onExitRoom or onFail; a null callback leaves only the
     * log.
     */
    public void ExitVoiceRoom(final OnActivitySDKCallback.IAudioRoomExitCallback callback) {
        LogUtil.d("VoiceAgent ExitVoiceRoom");
        ActivitySDK.getInstance().voiceAPI().exitAudioRoom(new IAudioRoomExitCallback() {
            @Override
            public void onExitRoom() {
                LogUtil.d("VoiceAgent ExitVoiceRoom onExitRoom");
                if (callback != null) {
                    callback.onExitRoom();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent ExitVoiceRoom "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }

    /**
     * Synchronous setter with no result; GetLoudspeakerEnable reads the state back from the SDK.
     */
    public void SetLoudspeakerEnable(boolean isEnable) {
        LogUtil.d("VoiceAgent SetLoudspeakerEnable enable=" + isEnable);
        ActivitySDK.getInstance().voiceAPI().setLoudspeakerEnable(isEnable);
    }

    public boolean GetLoudspeakerEnable() {
        boolean enable = ActivitySDK.getInstance().voiceAPI().getLoudspeakerEnable();
        LogUtil.d("VoiceAgent GetLoudspeakerEnable enable=" + enable);
        return enable;
    }

    /**
     * The URL is forwarded unchanged; on success the caller receives a fileId together with the
     * recognized text.
     */
    public void RecognizeVoiceUrl(String wavUrl, final OnActivitySDKCallback.IAudioRecognizeCallback callback) {
        LogUtil.d("VoiceAgent RecognizeVoiceUrl url=" + wavUrl);

        ActivitySDK.getInstance().voiceAPI().recognizeAudioUrl(wavUrl, new IAudioRecognizeCallback() {
            @Override
            public void onSuccess(String fileId, String text) {
                LogUtil.d("VoiceAgent RecognizeVoiceUrl onSuccess fileId=" + fileId + ", text=" + text);
                if (callback != null) {
                    callback.onSuccess(fileId, text);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent RecognizeVoiceUrl onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }

    /**
     * The uuid is forwarded unchanged. The SDK reports a duration, but only uuid and filePath are
     * relayed, so a caller who needs the length must ask GetAudioFileDuration with the returned
     * path.
     */
    public void DownloadVoiceFileByUuid(String uuid, final OnActivitySDKCallback.IAudioDownloadCallback callback) {
        LogUtil.d("VoiceAgent DownloadVoiceFileByUuid uuid=" + uuid);

        ActivitySDK.getInstance().voiceAPI().downloadAudioFile(uuid, new IAudioDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String filePath, int duration) {
                LogUtil.d("VoiceAgent DownloadVoiceFileByUuid onSuccess uuid=" + uuid
                        + ", filePath=" + filePath
                        + ", duration=" + duration);
                if (callback != null) {
                    callback.onSuccess(uuid, filePath);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent DownloadVoiceFileByUuid onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }

    public void DownloadVoiceFileByUrl(String wavUrl, final OnActivitySDKCallback.IAudioDownloadCallback callback) {
        LogUtil.d("VoiceAgent DownloadVoiceFileByUrl url=" + wavUrl);

        // This calls the same SDK method, downloadAudioFile, as DownloadVoiceFileByUuid; the URL
        // string is passed as given, and the duration is dropped from the relay in the same way.
        ActivitySDK.getInstance().voiceAPI().downloadAudioFile(wavUrl, new IAudioDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String filePath, int duration) {
                LogUtil.d("VoiceAgent DownloadVoiceFileByUrl onSuccess uuid=" + uuid
                        + ", filePath=" + filePath
                        + ", duration=" + duration);
                if (callback != null) {
                    callback.onSuccess(uuid, filePath);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent DownloadVoiceFileByUrl onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }

    public void DownloadVoiceFileByUrlSuffix(String wavUrlSuffix, final OnActivitySDKCallback.IAudioDownloadCallback callback) {
        LogUtil.d("VoiceAgent DownloadVoiceFileByUrlSuffix urlSuffix=" + wavUrlSuffix);

        // Unlike the two methods above, this goes to the separate SDK method
        // downloadAudioFileBySuffix, again relaying only uuid and filePath.
        ActivitySDK.getInstance().voiceAPI().downloadAudioFileBySuffix(wavUrlSuffix, new IAudioDownloadCallback() {
            @Override
            public void onSuccess(String uuid, String filePath, int duration) {
                LogUtil.d("VoiceAgent DownloadVoiceFileByUrlSuffix onSuccess uuid=" + uuid
                        + ", filePath=" + filePath
                        + ", duration=" + duration);
                if (callback != null) {
                    callback.onSuccess(uuid, filePath);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent DownloadVoiceFileByUrlSuffix onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }

    /**
     * The SDK echoes back the filePath together with the duration, and both are relayed.
     */
    public void GetAudioFileDuration(String filePath, final OnActivitySDKCallback.IAudioGetVoiceFileDurationCallback callback) {
        LogUtil.d("GetAudioFileDuration filePath=" + filePath);
        ActivitySDK.getInstance().voiceAPI().getVoiceFileDuration(filePath, new IAudioGetVoiceFileDurationCallback() {
            @Override
            public void onSuccess(String filePath, int duration) {
                // Inside onSuccess, filePath refers to the SDK's argument, which shadows the
                // method parameter of the same name.
                LogUtil.d("GetAudioFileDuration" + " filePath=" + filePath + ", duration=" + duration);
                if (callback != null) {
                    callback.onSuccess(filePath, duration);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("GetAudioFileDuration" + " onFail code=" + errorCode + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }

    /**
     * This getter and the four that follow share one shape: a log line, a synchronous SDK read, a
     * log of the value, and a return of the value unchanged.
     */
    public int GetMicVolume() {
        LogUtil.d("GetMicVolume");
        int volume = ActivitySDK.getInstance().voiceAPI().getMicVolume();
        LogUtil.d("micVolume=" + volume);
        return volume;
    }

    public int GetSpeakerVolume() {
        LogUtil.d("GetSpeakerVolume");
        int volume = ActivitySDK.getInstance().voiceAPI().getSpeakerVolume();
        LogUtil.d("speakerVolume=" + volume);
        return volume;
    }

    /**
     * This is a separate SDK getter from GetMicVolume and GetPTTMicVolume; the wrapper relays its
     * int without interpretation.
     */
    public int GetRecordingMicVolume() {
        LogUtil.d("GetRecordingMicVolume");
        int volume = ActivitySDK.getInstance().voiceAPI().getRecordingMicVolume();
        LogUtil.d("volume=" + volume);
        return volume;
    }

    public int GetPTTMicVolume() {
        LogUtil.d("GetPTTMicVolume");
        int volume = ActivitySDK.getInstance().voiceAPI().getPTTMicVolume();
        LogUtil.d("micVolume=" + volume);
        return volume;
    }

    public int GetPTTSpeakerVolume() {
        LogUtil.d("GetPTTSpeakerVolume");
        int volume = ActivitySDK.getInstance().voiceAPI().getPTTSpeakerVolume();
        LogUtil.d("speakerVolume=" + volume);
        return volume;
    }

    /**
     * This setter and the three after it log only the value and pass the int on with no range
     * check, so any value reaches the SDK as given.
     */
    public void SetMicVolume(int volume) {
        LogUtil.d("volume=" + volume);
        ActivitySDK.getInstance().voiceAPI().setMicVolume(volume);
    }

    public void SetSpeakerVolume(int volume) {
        LogUtil.d("volume=" + volume);
        ActivitySDK.getInstance().voiceAPI().setSpeakerVolume(volume);
    }

    public void SetPTTMicVolume(int volume) {
        LogUtil.d("volume=" + volume);
        ActivitySDK.getInstance().voiceAPI().setPTTMicVolume(volume);
    }

    public void SetPTTSpeakerVolume(int volume) {
        LogUtil.d("volume=" + volume);
        ActivitySDK.getInstance().voiceAPI().setPTTSpeakerVolume(volume);
    }

    /**
     * StopRecord takes no callback, so whatever a recording produces reaches the caller only
     * through the listener given here. onComplete relays its code, filePath and duration in full,
     * while onProgress and onMicVolume may fire repeatedly before it. The current Unity activity
     * is read at call time, as in SetMicEnable.
     */
    public void StartRecord(boolean isEnableTranslation, final OnActivitySDKCallback.IAudioRecordCallback callback) {
        LogUtil.d("StartRecord isTranslate=" + isEnableTranslation);

        ActivitySDK.getInstance().voiceAPI().startRecording(UnityPlayer.currentActivity, isEnableTranslation, new IAudioRecordCallback() {
            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("StartRecord onFail code=" + errorCode + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }

            @Override
            public void onComplete(int code, String filePath, int duration) {
                LogUtil.d("StartRecord onComplete code=" + code
                        + ", filePath=" + filePath
                        + ", duration=" + duration);
                if (callback != null) {
                    callback.onComplete(code, filePath, duration);
                }
            }

            @Override
            public void onProgress(String filePath, String text) {
                LogUtil.d("StartRecord onProgress filePath=" + filePath + ", text=" + text);
                if (callback != null) {
                    callback.onProgress(filePath, text);
                }
            }

            @Override
            public void onMicVolume(int volume) {
                LogUtil.d("StartRecord onMicVolume volume=" + volume);
                if (callback != null) {
                    callback.onMicVolume(volume);
                }
            }
        });
    }

    /**
     * The flag is passed straight through; results of the stop arrive through the listener given
     * to StartRecord.
     */
    public void StopRecord(boolean isCancelSend) {
        LogUtil.d("VoiceAgent StopRecord isCancel=" + isCancelSend);
        ActivitySDK.getInstance().voiceAPI().stopRecording(isCancelSend);
    }

    /**
     * On success the SDK supplies uuid, fileId and duration; only uuid and fileId are logged and
     * relayed.
     */
    public void UploadVoiceFile(String filePath, final OnActivitySDKCallback.IAudioUploadCallback callback) {
        LogUtil.d("VoiceAgent UploadVoiceFile filePath=" + filePath);

        ActivitySDK.getInstance().voiceAPI().uploadAudioFile(filePath, new IAudioUploadCallback() {
            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent UploadVoiceFile onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }

            @Override
            public void onSuccess(String uuid, String fileId, int duration) {
                LogUtil.d("VoiceAgent UploadVoiceFile onSuccess uuid=" + uuid + ", fileId=" + fileId);
                if (callback != null) {
                    callback.onSuccess(uuid, fileId);
                }
            }
        });
    }

    /**
     * Logs only the outcome, not the request. The room is named by channelId, so it need not be
     * the room currently entered.
     */
    public void GetUserNumberWithRoomId(String channelId, final OnActivitySDKCallback.IAudioRoomUserCountCallback callback) {
        ActivitySDK.getInstance().voiceAPI().getUserNumberInChatRoom(channelId, new IAudioRoomUserCountCallback() {
            @Override
            public void onSuccess(int userCount) {
                LogUtil.d("GetUserNumberWithRoomId count=" + userCount);
                if (callback != null) {
                    callback.onSuccess(userCount);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("GetUserNumberWithRoomId onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }

    /**
     * The id is forwarded unchanged; the outcome is a plain success or an error code with a
     * message.
     */
    public void AddAudioBlackList(String forbidUserId, final OnActivitySDKCallback.IAudioBlackListCallback callback) {
        LogUtil.d("VoiceAgent AddAudioBlackList roleId=" + forbidUserId);

        ActivitySDK.getInstance().voiceAPI().addAudioBlackList(forbidUserId, new IAudioBlackListCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("VoiceAgent AddAudioBlackList onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent AddAudioBlackList onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });

    }

    /**
     * Mirror of AddAudioBlackList, taking the same form of id and using the same callback type.
     */
    public void RemoveAudioBlackList(String allowUserId, final OnActivitySDKCallback.IAudioBlackListCallback callback) {
        LogUtil.d("VoiceAgent RemoveAudioBlackList roleId=" + allowUserId);


        ActivitySDK.getInstance().voiceAPI().removeAudioBlackList(allowUserId, new IAudioBlackListCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("VoiceAgent RemoveAudioBlackList onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent RemoveAudioBlackList onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }

    /**
     * Playback end and failure both come back through the callback; StopPlayingAudioFile takes no
     * callback, so a stop reports nothing here by itself.
     */
    public void PlayLocalVoiceFile(String filePath, final OnActivitySDKCallback.IAudioPlayCallback callback) {
        LogUtil.d("VoiceAgent PlayLocalVoiceFile filePath=" + filePath);

        ActivitySDK.getInstance().voiceAPI().playAudioFile(filePath, new IAudioPlayCallback() {
            @Override
            public void onComplete(String filePath) {
                LogUtil.d("VoiceAgent PlayLocalVoiceFile onComplete filePath=" + filePath);
                if (callback != null) {
                    callback.onComplete(filePath);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent PlayLocalVoiceFile onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }

    /**
     * Forwards with no arguments; no result is reported.
     */
    public void StopPlayingAudioFile() {
        LogUtil.d("StopPlayingAudioFile");
        ActivitySDK.getInstance().voiceAPI().stopPlayingAudioFile();
    }

    /**
     * Logs before and after the SDK read and returns the SDK's answer unchanged; nothing here
     * tracks room state.
     */
    public boolean IsRoomEntered() {
        LogUtil.d("IsRoomEntered");

        boolean isEntered = ActivitySDK.getInstance().voiceAPI().isRoomEntered();
        LogUtil.d("isEntered=" + isEntered);
        return isEntered;
    }

    /**
     * The int role is passed unchanged; its meaning is defined by the SDK's setAudioRole, and the
     * result arrives as a success or an error code with a message.
     */
    public void SetAudioRoleType(int roleType, final OnActivitySDKCallback.IAudioSetAudioRoleCallback callback) {
        LogUtil.d("VoiceAgent SetAudioRoleType role=" + roleType);

        ActivitySDK.getInstance().voiceAPI().setAudioRole(roleType, new IAudioSetAudioRoleCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("VoiceAgent SetAudioRoleType onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                LogUtil.d("VoiceAgent SetAudioRoleType onFail "
                        + "code=" + errorCode
                        + ", msg=" + message);
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }
}
