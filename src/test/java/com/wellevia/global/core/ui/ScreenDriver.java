package com.wellevia.global.core.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.res.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Plays the player on the SDK's screens under Robolectric: opens the screen the game started,
 * types into its fields and taps its buttons (by their id names), and waits for the back end's
 * answers to move the screen on.
 */
public final class ScreenDriver {
    private final Activity mGame;
    private ActivityController<? extends Activity> mController;
    public Activity screen;

    public ScreenDriver(Activity game) {
        mGame = game;
    }

    /** Opens the next screen the game started (waits for it). */
    public ScreenDriver open() throws Exception {
        await(() -> shadowOf(mGame).peekNextStartedActivity() != null);
        Intent intent = shadowOf(mGame).getNextStartedActivity();
        mController = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        screen = mController.get();
        ShadowLooper.idleMainLooper();
        return this;
    }

    /** The system ends the screen's activity, which has finished. */
    public ScreenDriver destroy() {
        assertTrue(screen.isFinishing());
        mController.pause().stop().destroy();
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V view(String id) {
        return (V) screen.findViewById(ResourceUtil.getId(screen, id));
    }

    public String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    public ScreenDriver type(String id, String text) {
        ((TextView) view(id)).setText(text);
        return this;
    }

    public ScreenDriver click(String id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
        return this;
    }

    /** Taps the login screen's button of the login type. */
    public ScreenDriver clickType(int type) {
        view("global_login_types").findViewWithTag(type).performClick();
        ShadowLooper.idleMainLooper();
        return this;
    }

    /** Waits until the screen with this view shows (a request's answer moved the screen on). */
    public ScreenDriver waitFor(String id) throws InterruptedException {
        await(() -> view(id) != null);
        return this;
    }

    /** Runs the main looper until done (the back end's answers come on other threads), 30 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
