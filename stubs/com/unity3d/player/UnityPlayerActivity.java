package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's launcher activity (the engine is not rebuilt): sets currentActivity and
 * shows the player's view.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
