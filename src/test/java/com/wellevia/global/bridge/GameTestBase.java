package com.wellevia.global.bridge;

import static org.junit.Assert.assertEquals;

import com.wellevia.backend.BackendServer;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.ui.ScreenDriver;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's start before each test: the stand-in server runs, the launcher is up and both bridges
 * have it, the login and logout callbacks are registered and init has finished. The callbacks write
 * into mEvents ("success type name", "fail code message", "cancel", "logout"); next() reads them.
 */
public abstract class GameTestBase {
    protected GlobalUnityActivity mActivity;
    protected final List<String> mEvents = new ArrayList<>();
    protected int mRead;

    @Before
    public void startGame() throws Exception {
        BackendServer.start();
        mActivity = org.robolectric.Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        GlobalSDKUnityBridgeUI.getInstance().mActivity = mActivity;
        GlobalSDKUnityBridgeGame game = GlobalSDKUnityBridgeGame.getInstance();
        game.mActivity = mActivity;
        game.registerLoginCallback(new IGlobalSdkAPICallback.ILoginCallback() {
            @Override public void onLoginSuccess(UserInfo u) { mEvents.add("success " + u.getType() + " " + u.getName()); }
            @Override public void onLoginFail(int code, String msg, String last) { mEvents.add("fail " + code + " " + msg); }
            @Override public void onLoginCancel() { mEvents.add("cancel"); }
        });
        game.registerLogoutCallback(() -> mEvents.add("logout"));
        game.initSdk(() -> mEvents.add("init"));
        assertEquals("init", next());
    }

    @After
    public void stopServer() {
        BackendServer.stop();
    }

    /** Waits for the next callback and returns it. */
    protected String next() throws InterruptedException {
        ScreenDriver.await(() -> mEvents.size() > mRead);
        return mEvents.get(mRead++);
    }

}
