package com.wellevia.activity.audio;

/** Events of the voice room entered; they keep coming until the room is left. */
public interface IAudioRoomCallback {
    void onEnterRoom();
    void onRoomMemberChange(int action, String member);
    void onFail(int code, String msg);
    void onDisconnectRoom(int code, String msg);
    void onMemberCountChange(int allCount, int accCount, int proxyCount);
    void onAudioStreamsChange(int currentMicCount);
}
