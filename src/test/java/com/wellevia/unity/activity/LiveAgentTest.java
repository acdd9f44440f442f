/*
 * Robolectric test of LiveAgent's live show view, addressed by the name "live" across calls.
 * Opening it adds a LivePlayerView to the game's content view, whose text shows the stream and
 * whether it is playing, muted or paused. Hide, show, mute, orientation and close calls are
 * posted, so each check follows a main-looper idle; player() finds the view again after each step.
 */
package com.wellevia.unity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.wellevia.activity.video.live.LivePlayerView;
import com.wellevia.global.bridge.GlobalUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveAgentTest {
    private final LiveAgent live = LiveAgent.getInstance();

    @Test
    public void liveShowOpensOverTheGameAndFollowsHideShowMuteAndClose() throws Exception {
        GlobalUnityActivity game = TestGame.start(null, null);
        ViewGroup content = game.findViewById(android.R.id.content);
        // An empty stream URL is refused with -1 at once, and no view is added.
        assertEquals(-1, live.openLiveShowView("live", "", 50));
        live.openLiveShowView("live", "rtmp://stream/1", 50);
        live.setLiveShowMute("live", true);
        // Hiding while keeping audio makes the view GONE but leaves it playing, still muted.
        live.hideLiveShowViewAndKeepAudio("live");
        ShadowLooper.idleMainLooper();
        LivePlayerView player = player(content);
        assertEquals(View.GONE, player.getVisibility());
        assertEquals("playing (muted) rtmp://stream/1", player.getText().toString());

        // Hiding without keeping audio pauses it, so the text starts with PAUSED.
        live.hiddenLiveShowView("live");
        ShadowLooper.idleMainLooper();
        assertTrue(player.getText().toString().startsWith(LivePlayerView.PAUSED));
        live.showLiveShowView("live");
        // The requested orientation is applied to the game activity itself.
        live.setScreenOrientation("live", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(player.getText().toString().startsWith(LivePlayerView.PLAYING));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());

        live.closeLiveShowView("live");
        ShadowLooper.idleMainLooper();
        // Closing removes the view from the content, so no LivePlayerView is found.
        assertNull(player(content));
    }

    /**
     * Returns the first LivePlayerView directly under content, or null if there is none.
     */
    private static LivePlayerView player(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LivePlayerView) {
                return (LivePlayerView) content.getChildAt(i);
            }
        }
        return null;
    }
}
