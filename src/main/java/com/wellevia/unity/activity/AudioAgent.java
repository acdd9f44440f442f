/*
 * Exposes audio playback, voice recording and recording upload through a singleton whose methods
 * each log their arguments and then delegate to the audio API fetched from ActivitySDK on every
 * call. Methods that take an OnActivitySDKCallback wrap it in the matching ActivitySDK callback
 * interface, log each event, and forward it unchanged only when the caller's callback is not null.
 * Calls that need an Android context read it from UnityPlayer.currentActivity at the moment of the
 * call. UploadRecordVoiceFile is the only method that reshapes its input, parsing a JSON string
 * into a UnityCosUploadBean and copying its fields into a CosUploadBean.
 */
package com.wellevia.unity.activity;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.audio.IAudioPlayerListener;
import com.wellevia.activity.audio.IAudioRecognizedCallback;
import com.wellevia.activity.audio.IAudioSystemCallback;
import com.wellevia.activity.audio.IGetAudioDurationCallback;
import com.wellevia.activity.bean.open.AudioUploadResult;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.player.model.AudioInfo;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;
import com.wellevia.unity.activity.bean.UnityCosUploadBean;
import com.wellevia.unity.activity.tool.LogUtil;
import com.wellevia.unity.activity.utils.GsonUtil;

public class AudioAgent {
    /**
     * Private so that the instance held by Holder is the only one.
     */
    private AudioAgent() {
    }

    /**
     * Returns the instance built by the nested Holder class; JVM class initialisation creates it
     * once, on the first call, with no explicit locking.
     */
    public static AudioAgent getInstance() {
        return AudioAgent.Holder.INSTANCE;
    }

    /**
     * 取消录音
     */
    public void CancelRecordVoice() {
        LogUtil.d("CancelRecordVoice");
        ActivitySDK.getInstance().audioAPI().cancelRecordVoice();
    }

    /**
     * 获取当前音频播放状态信息
     */
    public AudioPlayerInfoBean GetAudioPlayerInfo() {
        LogUtil.d("GetAudioPlayerInfo");
        // Unlike the other getters here, this returns synchronously whatever bean the SDK reports
        // at call time.
        return ActivitySDK.getInstance().audioAPI().getAudioPlayerInfoBean();
    }

    /**
     * 获取音频资源的长度
     */
    public void GetAudioUrlDuration(String url, OnActivitySDKCallback.IGetAudioDurationCallback callback) {
        LogUtil.d("url=" + url);
        // The duration arrives asynchronously through the SDK callback; this method itself returns
        // nothing, and the url passed back is the one the SDK reports.
        ActivitySDK.getInstance().audioAPI().getAudioUrlDuration(url, new IGetAudioDurationCallback() {
            @Override
            public void onResult(String url, int duration) {
                LogUtil.d("GetAudioUrlDuration onResult url=" + url + ", duration=" + duration);
                // A null callback is allowed: the result is then only logged, and every forwarding
                // method in this class uses the same guard.
                if (null != callback) {
                    callback.onResult(url, duration);
                }
            }
        });
    }

    /**
     * 暂停当前音频播放
     */
    public void PauseAudio() {
        LogUtil.d("PauseAudio");
        ActivitySDK.getInstance().audioAPI().pause();
    }

    /**
     * 播放指定url音频
     *
     * @param audioUrl      音频url地址
     * @param rate          播放倍率
     * @param startPosition 开始播放的位置
     */
    public void PlayAudio(String audioUrl, float rate, int startPosition) {
        LogUtil.d("audioUrl=" + audioUrl + ", rate=" + rate + ", startPosition=" + startPosition);
        // The three arguments pass through the AudioInfo builder unchecked, so rate and
        // startPosition ranges are whatever the SDK accepts.
        ActivitySDK.getInstance().audioAPI().playAudio(UnityPlayer.currentActivity, new AudioInfo.Builder()
                .setAudioUrl(audioUrl)
                .setRate(rate)
                .setStartPosition(startPosition)
                .build());
    }

    /**
     * 播放录音，播放完成后回调
     * @param filePath 录音文件的本地路径
     */
    public void PlayRecordVoice(String filePath, OnActivitySDKCallback.IAudioPlayCallback callback) {
        LogUtil.d("filePath=" + filePath);
        // Playback started here is the kind StopPlayRecordVoice stops, kept apart from PlayAudio
        // and StopAudio.
        ActivitySDK.getInstance().audioAPI().playRecordVoice(filePath, new IAudioPlayCallback() {
            @Override
            public void onComplete(String filePath) {
                LogUtil.d("PlayRecordVoice onComplete filePath = " + filePath);
                if (null != callback) {
                    callback.onComplete(filePath);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("PlayRecordVoice onFail code = " + code + ", msg = " + msg);
                if (null != callback) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 恢复暂停的音频播放，继续播放
     */
    public void ResumeAudio() {
        LogUtil.d("ResumeAudio");
        ActivitySDK.getInstance().audioAPI().resume();
    }

    /**
     * 跳转播放
     */
    public void Seek(int position) {
        LogUtil.d("position=" + position);
        ActivitySDK.getInstance().audioAPI().seek(position);
    }

    /**
     * 设置音频播放监听
     */
    public void SetAudioPlayerListener(OnActivitySDKCallback.IAudioPlayerListener callback) {
        LogUtil.d("SetAudioPlayerListener");
        // Each call wraps the given callback in a fresh listener and hands it to the SDK; with a
        // null callback the SDK still gets a listener whose events are only logged.
        ActivitySDK.getInstance().audioAPI().setAudioPlayerListener(new IAudioPlayerListener() {
            @Override
            public void beginPlaying(String audioUrl) {
                LogUtil.d("beginPlaying audioUrl=" + audioUrl);
                if (null != callback) {
                    callback.beginPlaying(audioUrl);
                }
            }

            @Override
            public void endPlaying(String audioUrl) {
                LogUtil.d("endPlaying audioUrl=" + audioUrl);
                if (null != callback) {
                    callback.endPlaying(audioUrl);
                }
            }

            @Override
            public void onPlayProgress(int currentProgress, int totalProgress, boolean isPlaying) {
                // The log labels the values currentTime and duration, but they are the SDK's
                // progress values and are forwarded as received.
                LogUtil.d("onPlayProgress currentTime=" + currentProgress + ", duration=" + totalProgress
                        + ", isPlaying=" + isPlaying);
                if (null != callback) {
                    callback.onPlayProgress(currentProgress, totalProgress, isPlaying);
                }
            }

            @Override
            public void playError(int errorCode, String errorMsg) {
                LogUtil.d("playError code=" + errorCode + ", msg=" + errorMsg);
                if (null != callback) {
                    callback.playError(errorCode, errorMsg);
                }
            }

            @Override
            public void playLoading() {
                LogUtil.d("playLoading");
                if (null != callback) {
                    callback.playLoading();
                }
            }

            @Override
            public void playLoadingEnd() {
                LogUtil.d("playLoadingEnd");
                if (null != callback) {
                    callback.playLoadingEnd();
                }
            }
        });
    }

    /**
     * 设置当前音频播放倍率
     * @param rate 播放倍率
     */
    public void SetRate(float rate) {
        LogUtil.d("rate=" + rate);
        ActivitySDK.getInstance().audioAPI().setRate(rate);
    }

    /**
     * 设置音量
     * @param volume 音量
     */
    public void SetVolume(int volume) {
        LogUtil.d("volume=" + volume);
        ActivitySDK.getInstance().audioAPI().setVolume(volume);
    }

    /**
     * 开始录音，结束后回调录音文件路径
     *
     * @param audioDuration 声音录制时长
     */
    public void StartRecordVoice(int audioDuration, OnActivitySDKCallback.IAudioSystemCallback callback) {
        LogUtil.d("duration=" + audioDuration);
        // audioDuration is handed to the SDK as the requested recording length; the completion
        // callback then reports the file path and a duration as the SDK gives them.
        ActivitySDK.getInstance().audioAPI().startRecordVoice(UnityPlayer.currentActivity, audioDuration, new IAudioSystemCallback() {

            @Override
            public void onComplete(String audioFilePath, int duration) {
                LogUtil.d("StartRecordVoice onComplete filePath = " + audioFilePath + ", duration = " + duration);
                if (null != callback) {
                    callback.onComplete(audioFilePath, duration);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("StartRecordVoice onFail code = " + code + ", msg = " + msg);
                if (null != callback) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 停止音频播放
     */
    public void StopAudio() {
        LogUtil.d("StopAudio");
        ActivitySDK.getInstance().audioAPI().stopAudio();
    }

    /**
     * 停止播放录音文件，只限于调用 {@link #PlayRecordVoice(String, OnActivitySDKCallback.IAudioPlayCallback)} 接口会产生播放
     */
    public void StopPlayRecordVoice() {
        LogUtil.d("StopPlayRecordVoice");
        ActivitySDK.getInstance().audioAPI().stopPlayRecordVoice();
    }

    /**
     * 结束录音
     */
    public void StopRecordVoice() {
        LogUtil.d("StopRecordVoice");
        ActivitySDK.getInstance().audioAPI().stopRecordVoice();
    }

    /**
     * 上传录音文件 - cos方式
     */
    public void UploadRecordVoiceFile(String cosJson, OnActivitySDKCallback.IAudioRecognizedCallback callback) {
        LogUtil.d("cosJson=" + cosJson);
        // A null or empty string returns at once without invoking the callback, so the caller
        // receives no notification in this case.
        if (TextUtils.isEmpty(cosJson)) {
            return;
        }
        // When parsing yields null the error is logged and, as with empty input, the callback is
        // never invoked.
        UnityCosUploadBean unityCosUploadBean = GsonUtil.fromJson(cosJson, UnityCosUploadBean.class);
        if (null == unityCosUploadBean) {
            LogUtil.e("unityCosUploadBean is null");
            return;
        }
        // Only businessType, customFileName and filePath are copied from the parsed bean; no other
        // field of it is used.
        CosUploadBean cosUploadBean = new CosUploadBean.Builder()
                .setBusinessType(unityCosUploadBean.getBusinessType())
                .setCustomFileName(unityCosUploadBean.getCustomFileName())
                .setFilePath(unityCosUploadBean.getFilePath())
                .build();
        // Passes the application context of the current activity rather than the activity itself;
        // the result is turned back into JSON only for the log before being forwarded.
        ActivitySDK.getInstance().audioAPI().uploadRecordVoiceFile(UnityPlayer.currentActivity.getApplicationContext(), cosUploadBean, new IAudioRecognizedCallback() {
            @Override
            public void onComplete(AudioUploadResult audioUploadResult) {
                LogUtil.d("UploadRecordVoiceFile audioUploadResult=" + GsonUtil.getJsonString(audioUploadResult));
                if (null != callback) {
                    callback.onComplete(audioUploadResult);
                }
            }
        });
    }

    /**
     * Holder pattern: the nested class is not initialised until getInstance first touches it.
     */
    private static class Holder {
        public static final AudioAgent INSTANCE = new AudioAgent();
    }
}
