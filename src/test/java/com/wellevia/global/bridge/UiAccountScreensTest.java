package com.wellevia.global.bridge;

import static com.wellevia.global.core.ui.ScreenDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.wellevia.backend.BackendServer;
import com.wellevia.backend.GlobalBackend;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.ui.ScreenDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * UI-mode account screens through GlobalSDKUnityBridgeUI against the stand-in back end: the login
 * view (after the terms), code logins, switch account, user center, password, bind, APJ.
 */
@RunWith(RobolectricTestRunner.class)
public class UiAccountScreensTest {
    private GlobalUnityActivity mActivity;
    private GlobalSDKUnityBridgeUI mUi;
    private ScreenDriver mScreen;
    private final List<String> mEvents = new ArrayList<>();
    private int mRead;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        mActivity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        mUi = GlobalSDKUnityBridgeUI.getInstance();
        mUi.mActivity = mActivity;
        mUi.registerLoginCallback(new IGlobalSdkAPICallback.ILoginCallback() {
            @Override public void onLoginSuccess(UserInfo u) { mEvents.add("success " + u.getType() + " " + u.getName()); }
            @Override public void onLoginFail(int code, String msg, String last) { mEvents.add("fail " + code); }
            @Override public void onLoginCancel() { mEvents.add("cancel"); }
        });
        mUi.registerLogoutCallback(() -> mEvents.add("logout"));
        mUi.initSdk(() -> mEvents.add("init"));
        assertEquals("init", next());
        mScreen = new ScreenDriver(mActivity);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private String next() throws InterruptedException {
        await(() -> mEvents.size() > mRead);
        return mEvents.get(mRead++);
    }

    /** The login view, agreeing to the terms the first time. */
    private void loginView(boolean firstTime) throws Exception {
        mUi.loginBySdkView();
        if (firstTime) {
            mScreen.open().click("global_btn_terms_agree");
        }
        mScreen.open();
    }

    /** On the login or bind screen: the phone (7) or email (8) account, then its code screen. */
    private void codeScreen(int type, String account) throws Exception {
        mScreen.clickType(type).type("global_edit_country_code", "44").type("global_edit_account", account)
                .click("global_btn_phone_next").waitFor("global_edit_verify_code");
    }

    private void enterCode(String code) {
        mScreen.type("global_edit_verify_code", code).click("global_btn_vc_login");
    }

    @Test
    public void loginViewOffersTheConfigsTypesAndLogsInWithThePhonesCode() throws Exception {
        loginView(true);
        assertEquals(6, ((ViewGroup) mScreen.view("global_login_types")).getChildCount());
        codeScreen(7, "7700900");
        enterCode("x" + GlobalBackend.sentCode("44-7700900"));
        assertEquals("fail 20004", next());
        assertEquals("the code is wrong or expired", ShadowToast.getTextOfLatestToast());
        enterCode(GlobalBackend.sentCode("44-7700900"));
        assertEquals("success 7 7700900", next());
        assertTrue(mScreen.screen.isFinishing());
    }
}
