/*
 * Checks that Robolectric starts the app as SdkApplication from the manifest and that
 * AppContextHolder holds that application. It then checks that a built GlobalUnityActivity
 * registers itself with both InternalCache and UnityPlayer.currentActivity. Last, it registers a
 * back handler through the Game bridge and sends KEYCODE_BACK to onKeyDown, expecting exactly one
 * call.
 */
package com.wellevia.global.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.bridge.manager.InternalCache;
import com.wellevia.global.core.application.SdkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalUnityActivityTest {

    @Test
    public void startsThroughTheManifestAndHandsTheBackKeyOn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SdkApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.getContext());

        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        assertSame(activity, InternalCache.getInstance().getActivity());
        assertSame(activity, UnityPlayer.currentActivity);

        // A one-element array, so the lambda can raise a count it could not reassign as a local.
        int[] presses = new int[1];
        GlobalSDKUnityBridgeGame.getInstance().registerOnBackPressed(() -> presses[0]++);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, presses[0]);
    }
}
