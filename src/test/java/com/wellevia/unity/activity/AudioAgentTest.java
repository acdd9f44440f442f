/*
 * Robolectric tests drive the AudioAgent singleton as a game would. The first test plays a URL
 * with a progress listener, pauses and resumes it, and looks up another URL's duration. The second
 * records voice, which needs the RECORD_AUDIO permission, then cancels a recording, lets one stop
 * at its maximum, plays the file back and uploads it for its text. ShadowMediaPlayer's media info
 * provider fixes every source's duration, and idle moves the main looper's clock, so posted
 * callbacks and timers fire at known points. Each test calls TestGame.start first and reads
 * results that its callbacks wrote into local arrays or lists.
 */
package com.wellevia.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.wellevia.activity.bean.open.AudioUploadResult;
import com.wellevia.activity.player.model.AudioPlayerInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioAgentTest {
    private final AudioAgent audio = AudioAgent.getInstance();
    /**
     * Listener calls are kept in arrival order, because the assertion compares the whole sequence
     * as one string.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Robolectric's main looper is paused, so the player's posted callbacks and delayed tasks run
     * only when its clock is moved forward; idleFor runs everything due within ms.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playerReportsLoadingPlayingProgressAndEnd() throws Exception {
        TestGame.start(null, null);
        // MediaInfo(3000, 100) gives each source a 3000 ms duration and a 100 ms preparation
        // delay, so idle(100) below is just long enough for prepare to finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        audio.SetAudioPlayerListener(new OnActivitySDKCallback.IAudioPlayerListener() {
            public void beginPlaying(String url) { events.add("begin"); }
            public void endPlaying(String url) { events.add("end"); }
            public void onPlayProgress(int current, int total, boolean isPlaying) { events.add("progress " + total); }
            public void playError(int code, String msg) { events.add("error"); }
            public void playLoading() { events.add("loading"); }
            public void playLoadingEnd() { events.add("loadingEnd"); }
        });
        // The rate 1.5 is read back unchanged through GetAudioPlayerInfo.
        audio.PlayAudio("http://127.0.0.1/a.mp3", 1.5f, 500);
        idle(100);
        AudioPlayerInfoBean info = audio.GetAudioPlayerInfo();
        assertTrue(info.isPlaying);
        assertEquals(3000, info.duration);
        assertEquals(1.5f, info.rate, 0f);
        // Pausing updates isPlaying at once, so no idle is needed before the check.
        audio.PauseAudio();
        assertFalse(audio.GetAudioPlayerInfo().isPlaying);
        audio.ResumeAudio();
        // 3000 ms covers the rest of the 3000 ms clip after resume, so end fires; every progress
        // event carries that same total.
        idle(3000);
        assertEquals("[loading, loadingEnd, begin, progress 3000, progress 3000, end]", events.toString());
        // A one-element array lets the lambda write the result, since a captured local must be
        // effectively final.
        int[] duration = {0};
        // This lookup goes through the same provider, so the second URL also reports 3000.
        audio.GetAudioUrlDuration("http://127.0.0.1/b.mp3", (url, ms) -> duration[0] = ms);
        idle(100);
        assertEquals(3000, duration[0]);
    }

    @Test
    public void recordingNeedsTheMicPermissionStopsAtItsMaxAndUploadsWithItsText() throws Exception {
        TestGame.start(null, null);
        // Recordings played back below last 2000 ms and have no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        String[] got = new String[1];
        OnActivitySDKCallback.IAudioSystemCallback recorded = new OnActivitySDKCallback.IAudioSystemCallback() {
            public void onComplete(String path, int duration) { got[0] = path + " " + duration; }
            public void onFail(int code, String msg) { got[0] = "fail " + code; }
        };
        // Without the permission the failure, code -100, is reported synchronously, before any
        // looper idling.
        audio.StartRecordVoice(2, recorded);
        assertEquals("fail -100", got[0]);
        shadowOf(com.unity3d.player.UnityPlayer.currentActivity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        audio.StartRecordVoice(2, recorded);
        // Cancelling straight after a start reports -102 through the same callback.
        audio.CancelRecordVoice();
        assertEquals("fail -102", got[0]);
        audio.StartRecordVoice(2, recorded);
        // With a maximum of 2 and 2000 ms of idling, the recording stops on its own and onComplete
        // receives the path and duration 2.
        idle(2000);
        // The path is the callback text before its first space, so this relies on the path having
        // no spaces.
        String path = got[0].split(" ")[0];
        assertEquals(path + " 2", got[0]);

        // Writing known text over the recording lets the upload's recognized text be compared with
        // it at the end.
        Files.write(new File(path).toPath(), "see you at noon".getBytes(StandardCharsets.UTF_8));
        audio.PlayRecordVoice(path, new OnActivitySDKCallback.IAudioPlayCallback() {
            public void onComplete(String filePath) { got[0] = "played " + filePath; }
            public void onFail(int code, String msg) { got[0] = "fail " + msg; }
        });
        idle(2000);
        assertEquals("played " + path, got[0]);
        AudioUploadResult[] result = new AudioUploadResult[1];
        // The upload result arrives later, so waitUntil pumps the main looper until the callback
        // has set it.
        audio.UploadRecordVoiceFile("{\"businessType\":\"chat\",\"filePath\":\"" + path + "\"}", r -> result[0] = r);
        TestGame.waitUntil(() -> result[0] != null);
        assertEquals(0, result[0].code);
        assertTrue(result[0].url.endsWith("/storage/voice/file/" + result[0].uuid));
        assertEquals("see you at noon", result[0].text);
    }
}
