/*
 * A plain View: show() makes it visible and starts an endless turn, and stop() clears the turn and
 * hides it.
 */
package com.wellevia.global.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The loading dialog's spinner: its background turns while shown.
 */
public class ProgressBar extends View {

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
        // The pivot is half its own width and height, so it turns about its centre, one full
        // linear turn per 1000 ms, repeating without end.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        startAnimation(spin);
    }

    public void stop() {
        clearAnimation();
        setVisibility(GONE);
    }
}
