package com.wellevia.activity.audio;

/** Room members' mic volumes (0-100) and each member's peak. */
public interface IAudioUserMicVolumeListener {
    void onMemberVolume(String openId, int volume);
    void maxVolume(String openId, int volume);
}
