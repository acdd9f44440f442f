package com.wellevia.example;

import android.view.KeyEvent;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.bridge.GlobalUnityActivity;
import com.wellevia.global.bridge.manager.InternalCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's C# part under Robolectric: starts the launcher activity and calls the SDK as
 * Unity would, printing what comes back. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void play() {
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        System.out.println("application context held: " + AppContextHolder.getContext());
        System.out.println("activity in InternalCache: " + (InternalCache.getInstance().getActivity() == activity));

        InternalCache.getInstance().setOnBackPressed(() -> System.out.println("back key reached the game's handler"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
