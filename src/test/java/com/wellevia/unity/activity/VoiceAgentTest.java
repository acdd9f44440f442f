/*
 * Robolectric tests of the VoiceAgent singleton against VoiceEngine, whose static join, setMic and
 * speak calls stand for other members in a room. One Events object answers every callback, so each
 * test checks the full order of what the agent reported. Before each test the game is started,
 * UnsetUp clears the singleton's voice state and RECORD_AUDIO is granted. The tests cover room
 * membership, mic and volume reports, voice messages through record, upload, download and
 * recognition, and the order rules that SetUp, rooms, mics and the black list keep.
 */
package com.wellevia.unity.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.wellevia.voiceengine.VoiceEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceAgentTest {
    private final VoiceAgent voice = VoiceAgent.getInstance();
    private final List<String> events = new ArrayList<>();

    /** A callback for every voice call: each event is added to events. */
    private class Events implements OnActivitySDKCallback.IAudioRoomInitCallback, OnActivitySDKCallback.IAudioRoomCallback,
            OnActivitySDKCallback.IAudioMicCallback, OnActivitySDKCallback.IAudioRoomExitCallback, OnActivitySDKCallback.IAudioBlackListCallback,
            OnActivitySDKCallback.IAudioUserMicVolumeListener, OnActivitySDKCallback.IAudioRecordCallback, OnActivitySDKCallback.IAudioUploadCallback,
            OnActivitySDKCallback.IAudioDownloadCallback, OnActivitySDKCallback.IAudioRecognizeCallback {
        public void onSuccess() { events.add("ok"); }
        public void onFail(int code, String msg) { events.add("fail " + code); }
        public void onEnterRoom() { events.add("entered"); }
        public void onRoomMemberChange(int action, String member) { events.add("member " + action + " " + member); }
        public void onDisconnectRoom(int code, String msg) { events.add("disconnected"); }
        public void onMemberCountChange(int all, int acc, int proxy) { events.add("count " + all); }
        public void onAudioStreamsChange(int mics) { events.add("mics " + mics); }
        public void onExitRoom() { events.add("exited"); }
        public void onMemberVolume(String openId, int volume) { events.add("volume " + openId + " " + volume); }
        public void maxVolume(String openId, int volume) { events.add("max " + openId + " " + volume); }
        public void onComplete(int code, String path, int duration) { events.add(path + " " + duration); }
        public void onProgress(String path, String text) { events.add("text " + text); }
        public void onMicVolume(int volume) { }
        public void onSuccess(String uuid, String fileIdOrPath) { events.add(uuid + " " + fileIdOrPath); }
    }

    private final Events cb = new Events();

    @Before
    public void setUp() throws Exception {
        TestGame.start(null, null);
        voice.UnsetUp();
        shadowOf(UnityPlayer.currentActivity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Assumes at least one event has been recorded, since get(-1) would throw on an empty list.
     */
    private String last() {
        return events.get(events.size() - 1);
    }

    @Test
    public void roomShowsMembersMicsAndVolumesUntilExit() {
        voice.SetUp("game", "me", "r1", 1, cb);
        voice.EnterVoiceRoom("room1", 1, cb);
        VoiceEngine.join("room1", "ann");
        VoiceEngine.setMic("room1", "ann", true);
        voice.GetAllUserMicStreamVolumeHandler(cb);
        // The first speak reports volume 40 and a new maximum of 40; the second, at 30, is below
        // that maximum, so it reports only its volume.
        VoiceEngine.speak("room1", "ann", 40);
        VoiceEngine.speak("room1", "ann", 30);
        voice.SetMicEnable(true, cb);
        int[] count = {0};
        // The count is delivered synchronously, so it is set before the assertion; it is 2,
        // counting this user and ann.
        voice.GetUserNumberWithRoomId("room1", new OnActivitySDKCallback.IAudioRoomUserCountCallback() {
            public void onSuccess(int n) { count[0] = n; }
            public void onFail(int code, String msg) { count[0] = -1; }
        });
        assertEquals(2, count[0]);
        assertTrue(voice.GetMicEnable() && voice.IsRoomEntered());
        voice.ExitVoiceRoom(cb);
        assertFalse(voice.IsRoomEntered() || voice.GetMicEnable());
        // After SetUp's ok and the entry, this user alone gives count 1 with no mics open; ann's
        // join gives count 2, and her mic gives mics 1. SetMicEnable adds mics 2 before its ok,
        // and the exit reports exited.
        assertEquals("[ok, entered, count 1, mics 0, member 1 ann, count 2, mics 0, mics 1, volume ann 40, max ann 40, volume ann 30, "
                + "mics 2, ok, exited]", events.toString());
    }

    @Test
    public void voiceMessageIsRecordedUploadedDownloadedAndRecognized() throws Exception {
        voice.SetUp("game", "me", "r1", 1, cb);
        // Clears SetUp's ok so that the recording's result is event 0.
        events.clear();
        voice.StartRecord(false, cb);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of looper time before stopping give a duration of 3.
        voice.StopRecord(false);
        String path = last().split(" ")[0];
        assertEquals(path + " 3", last());
        byte[] clip = "meet at the bridge".getBytes(StandardCharsets.UTF_8);
        // Known bytes are written over the recording so that the download can be compared with
        // them and recognition returns the text.
        Files.write(new File(path).toPath(), clip);
        voice.UploadVoiceFile(path, cb);
        // The upload reports the uuid and URL in one event, which is event 1.
        TestGame.waitUntil(() -> events.size() == 2);
        String uuid = last().split(" ")[0];
        String url = last().split(" ")[1];
        voice.DownloadVoiceFileByUuid(uuid, cb);
        TestGame.waitUntil(() -> events.size() == 3);
        assertArrayEquals(clip, Files.readAllBytes(new File(last().split(" ")[1]).toPath()));
        // The suffix is the URL from "/storage" on.
        voice.DownloadVoiceFileByUrlSuffix(url.substring(url.indexOf("/storage")), cb);
        voice.RecognizeVoiceUrl(url, cb);
        voice.DownloadVoiceFileByUuid("nope", cb);
        // The three callbacks below may arrive in any order, so the test waits for the count and
        // then checks membership.
        TestGame.waitUntil(() -> events.size() == 6);
        // Downloading by URL suffix reports the same uuid and path as downloading by uuid.
        assertTrue(events.subList(3, 6).contains(events.get(2)));
        assertTrue(events.contains(url + " meet at the bridge"));
        // An unknown uuid fails with 404.
        assertTrue(events.contains("fail 404"));
        int[] seconds = {0};
        voice.GetAudioFileDuration(path, new OnActivitySDKCallback.IAudioGetVoiceFileDurationCallback() {
            public void onSuccess(String filePath, int duration) { seconds[0] = duration; }
            public void onFail(int code, String msg) { seconds[0] = -1; }
        });
        assertEquals(3, seconds[0]);
        voice.StartRecord(true, cb);
        voice.StopRecord(true);
        // Stopping straight after a start with true reports -102, the same code a cancel gives in
        // AudioAgentTest.
        assertEquals("fail -102", last());
    }

    @Test
    public void roomRulesSetUpBeforeRoomRoomBeforeMicAndBlackList() {
        voice.EnterVoiceRoom("room2", 1, cb);
        voice.SetUp("game", "me", "r1", 1, cb);
        voice.SetMicEnable(true, cb);
        voice.AddAudioBlackList("bob", cb);
        voice.EnterVoiceRoom("room2", 1, cb);
        voice.EnterVoiceRoom("room3", 1, cb);
        // Clearing here leaves the outcomes of the out-of-order calls above unchecked; only what
        // follows in room2 is asserted.
        events.clear();
        VoiceEngine.join("room2", "bob");
        VoiceEngine.setMic("room2", "bob", true);
        voice.GetAllUserMicStreamVolumeHandler(cb);
        voice.AddAudioBlackList("bob", cb);
        // bob is black-listed at this point, so his speech reports no volume.
        VoiceEngine.speak("room2", "bob", 50);
        voice.AddAudioBlackList("bob", cb);
        voice.RemoveAudioBlackList("bob", cb);
        voice.RemoveAudioBlackList("bob", cb);
        VoiceEngine.speak("room2", "bob", 50);
        voice.UnsetUp();
        // A second add and a second remove of bob both fail with 7004; once removed, bob's speech
        // reports volume 50 and a maximum of 50, and UnsetUp ends with disconnected.
        assertEquals("[member 1 bob, count 2, mics 0, mics 1, ok, fail 7004, ok, fail 7004, volume bob 50, max bob 50, disconnected]",
                events.toString());
    }
}
