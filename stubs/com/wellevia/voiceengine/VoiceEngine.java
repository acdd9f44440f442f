/*
 * One shared device instance keeps its own room, mic, speaker, pause and blacklist state under its
 * lock, while static server methods keep every room's members and mic flags in ROOMS. enterRoom,
 * exitRoom and enableMic go through join, leave and setMic, which update ROOMS then call
 * onRoomChange, so the listener hears member, count and mic-count events only while the device is
 * in that room. speak passes on only voice from an open mic in the device's room, with speaker on,
 * not paused and not blacklisted, scaled by speakerVolume.
 */
package com.wellevia.voiceengine;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the voice chat engine (a device SDK) and its voice servers: rooms with their
 * members and who has the mic open, this device's mic, speaker, volumes and blacklist, and
 * speech recognition. The static join/leave/setMic/speak methods play the other members on the
 * server. Recognition answers from what it is given: a clip whose bytes are UTF-8 text "says"
 * that text; any other clip says nothing.
 */
public class VoiceEngine {
    public static final String VERSION = "stand-in-1.0";
    public static final int OK = 0;
    public static final int ERR_NOT_INIT = 7001;
    public static final int ERR_NOT_IN_ROOM = 7002;
    public static final int ERR_IN_ROOM = 7003;
    public static final int ERR_BAD_ARG = 7004;
    public static final int MEMBER_JOIN = 1;
    public static final int MEMBER_LEAVE = 2;

    /** Events of the room this device is in. */
    public interface RoomListener {
        void onEnter();
        void onMemberChange(int action, String openId);
        void onMemberCount(int count);
        void onMicCount(int count);
        void onVolume(String openId, int volume);
    }

    /** The server's rooms: room id -> member -> mic open. */
    private static final Map<String, Map<String, Boolean>> ROOMS = new ConcurrentHashMap<>();
    private static final VoiceEngine DEVICE = new VoiceEngine();

    private String mOpenId;
    private String mRoomId;
    private RoomListener mListener;
    private boolean mMic;
    private boolean mSpeaker = true;
    private boolean mPaused;
    private final Set<String> mBlackList = new HashSet<>();
    public int micVolume = 100;
    public int speakerVolume = 100;
    public int pttMicVolume = 100;
    public int pttSpeakerVolume = 100;

    public static VoiceEngine getInstance() {
        return DEVICE;
    }

    public synchronized int init(String appId, String openId) {
        if (appId == null || appId.isEmpty() || openId == null || openId.isEmpty()) {
            return ERR_BAD_ARG;
        }
        mOpenId = openId;
        return OK;
    }

    public synchronized void uninit() {
        exitRoom();
        mOpenId = null;
    }

    public synchronized boolean isInit() {
        return mOpenId != null;
    }

    public synchronized void pause(boolean paused) {
        mPaused = paused;
    }

    public synchronized int enterRoom(String roomId, int roomType, RoomListener listener) {
        if (mOpenId == null) {
            return ERR_NOT_INIT;
        }
        if (mRoomId != null) {
            return ERR_IN_ROOM;
        }
        if (roomId == null || roomId.isEmpty()) {
            return ERR_BAD_ARG;
        }
        mRoomId = roomId;
        mListener = listener;
        mMic = false;
        listener.onEnter();
        join(roomId, mOpenId);
        return OK;
    }

    public synchronized int exitRoom() {
        if (mRoomId == null) {
            return ERR_NOT_IN_ROOM;
        }
        String roomId = mRoomId;
        mRoomId = null;
        mListener = null;
        mMic = false;
        mBlackList.clear();
        leave(roomId, mOpenId);
        return OK;
    }

    public synchronized String roomId() {
        return mRoomId;
    }

    public synchronized int enableMic(boolean enable) {
        if (mRoomId == null) {
            return ERR_NOT_IN_ROOM;
        }
        mMic = enable;
        setMic(mRoomId, mOpenId, enable);
        return OK;
    }

    public synchronized boolean isMicEnabled() {
        return mMic;
    }

    public synchronized void enableSpeaker(boolean enable) {
        mSpeaker = enable;
    }

    public synchronized boolean isSpeakerEnabled() {
        return mSpeaker;
    }

    /** The role picks the engine's audio profile, which this stand-in does not model. */
    public synchronized int setRole(int role) {
        if (mOpenId == null) {
            return ERR_NOT_INIT;
        }
        return OK;
    }

    /** Blocks (add) or lets through (remove) a member's voice in the room entered. */
    public synchronized int blackList(String openId, boolean add) {
        if (mRoomId == null) {
            return ERR_NOT_IN_ROOM;
        }
        if (openId == null || openId.equals(mOpenId) || (add ? !mBlackList.add(openId) : !mBlackList.remove(openId))) {
            return ERR_BAD_ARG;
        }
        return OK;
    }

    public static String recognize(byte[] clip) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(clip)).toString().trim();
        } catch (CharacterCodingException e) {
            return "";
        }
    }

    // ---- the voice server ----

    public static int memberCount(String roomId) {
        Map<String, Boolean> room = ROOMS.get(roomId);
        return room == null ? 0 : room.size();
    }

    public static void join(String roomId, String openId) {
        ROOMS.computeIfAbsent(roomId, k -> new LinkedHashMap<>()).put(openId, false);
        DEVICE.onRoomChange(roomId, openId, MEMBER_JOIN);
    }

    public static void leave(String roomId, String openId) {
        Map<String, Boolean> room = ROOMS.get(roomId);
        if (room != null && room.remove(openId) != null) {
            DEVICE.onRoomChange(roomId, openId, MEMBER_LEAVE);
        }
    }

    public static void setMic(String roomId, String openId, boolean open) {
        Map<String, Boolean> room = ROOMS.get(roomId);
        if (room != null && room.containsKey(openId)) {
            room.put(openId, open);
            DEVICE.onRoomChange(roomId, null, 0);
        }
    }

    /** A member with the mic open speaks at volume (0-100); the device hears it unless blocked. */
    public static void speak(String roomId, String openId, int volume) {
        Map<String, Boolean> room = ROOMS.get(roomId);
        RoomListener listener;
        synchronized (DEVICE) {
            if (room == null || !Boolean.TRUE.equals(room.get(openId)) || !roomId.equals(DEVICE.mRoomId)
                    || !DEVICE.mSpeaker || DEVICE.mPaused || DEVICE.mBlackList.contains(openId)) {
                return;
            }
            listener = DEVICE.mListener;
        }
        listener.onVolume(openId, volume * DEVICE.speakerVolume / 100);
    }

    private void onRoomChange(String roomId, String openId, int action) {
        RoomListener listener;
        synchronized (this) {
            listener = roomId.equals(mRoomId) ? mListener : null;
        }
        if (listener == null) {
            return;
        }
        Map<String, Boolean> room = ROOMS.get(roomId);
        // Action 0 is a mic change and reports only the mic count; the device's own join skips
        // onMemberChange.
        if (action != 0 && !openId.equals(mOpenId)) {
            listener.onMemberChange(action, openId);
        }
        if (action != 0) {
            listener.onMemberCount(room.size());
        }
        int mics = 0;
        for (Boolean open : room.values()) {
            mics += open ? 1 : 0;
        }
        listener.onMicCount(mics);
    }
}
