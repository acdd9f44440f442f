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
        fresh(LogFile.getInstance(), "writeFailed", "logFile");
    }

    /** The console too: it shows once per process, and buffers the entries logged before it. */
    public static void freshConsole() throws Exception {
        fresh(ConsoleWindow.getInstance(), "shown", "consoleView", "pendingLogs");
    }

    /** Sets the singleton's flag to false and its other fields to null. */
    private static void fresh(Object singleton, String flag, String... fields) throws Exception {
        java.lang.reflect.Field f = singleton.getClass().getDeclaredField(flag);
        f.setAccessible(true);
        f.set(singleton, Boolean.FALSE);
        for (String field : fields) {
            f = singleton.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(singleton, null);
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
