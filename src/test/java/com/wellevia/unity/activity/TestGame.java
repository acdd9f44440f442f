package com.wellevia.unity.activity;

import com.wellevia.activity.logconsole.ConsoleWindow;
import com.wellevia.activity.logconsole.util.LogFile;
import com.wellevia.backend.BackendServer;
import com.wellevia.global.bridge.GlobalUnityActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The game's side for the agent tests: the back-end stand-in, the launcher and the agent's init. */
public class TestGame {
    public static final String CONFIG = "{\"signatureInfo\":{\"app1\":\"key1\"},\"activityHost\":\"" + BackendServer.URL + "\"}";

    public static GlobalUnityActivity start(OnActivitySDKCallback.OnJsActionCallback js, OnActivitySDKCallback.OnWebCloseCallback close) throws Exception {
        BackendServer.start();
        GlobalUnityActivity activity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        ActivityUnityAgent.getInstance().init(CONFIG, js, close);
        return activity;
    }

    /** LogFile keeps the first file it finds for the process; each test starts as a new process. */
    public static void freshLogFile() throws Exception {
        for (String field : new String[]{"logFile", "writeFailed"}) {
            java.lang.reflect.Field f = LogFile.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(LogFile.getInstance(), field.equals("logFile") ? null : Boolean.FALSE);
        }
    }

    /** The console too: it shows once per process, and buffers the entries logged before it. */
    public static void freshConsole() throws Exception {
        for (String field : new String[]{"consoleView", "pendingLogs", "shown"}) {
            java.lang.reflect.Field f = ConsoleWindow.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(ConsoleWindow.getInstance(), field.equals("shown") ? Boolean.FALSE : null);
        }
    }

    /** Runs the main looper until done holds (at most about 30 s, for a slow machine). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
