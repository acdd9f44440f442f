/*
 * Feeds back-end answers, parsed by Gson, into the login observers and the base UIObserver. It
 * checks what each branch does: which callback runs, which screen, toast or dialog appears, and
 * what session state is left. setUp builds a GlobalUnityActivity, sets the last login id to 9 and
 * records each login callback as a line in mEvents. That is why the expected fail lines end in 9.
 */
package com.wellevia.global.core.login.observer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.bridge.GlobalUnityActivity;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.login.observer.base.UIObserver;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentTokenErrorGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The login observers' branches on the back end's answers (the observers the logins use).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginObserversTest {
    private GlobalUnityActivity mActivity;
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        SdkSession.getInstance().setLastLoginId("9");
        SdkSession.getInstance().setLoginCallback(new IGlobalSdkAPICallback.ILoginCallback() {
            @Override public void onLoginSuccess(UserInfo u) { mEvents.add("success " + u.getUid()); }
            @Override public void onLoginFail(int code, String msg, String last) { mEvents.add("fail " + code + " " + last); }
            @Override public void onLoginCancel() { mEvents.add("cancel"); }
        });
    }

    /**
     * Parses the JSON into a generic result; the TypeToken keeps the type argument, which a plain
     * Class object would lose through erasure.
     */
    private static <T> StandardBaseResult<T> answer(String json, TypeToken<StandardBaseResult<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    private static StandardBaseResult<LoginBean> login(String json) {
        return answer(json, new TypeToken<StandardBaseResult<LoginBean>>() { });
    }

    @Test
    public void tokenLoginErrorsGoByCodeAndType() {
        // Code 20002 with type 8 goes to the given error handler, and with type 18 to onLoginFail.
        // Code 20001 reaches neither at once and opens a screen instead, so only two lines exist
        // after the three calls.
        new TokenLoginObserver(mActivity, 8, (code, msg) -> mEvents.add("error " + code)).onNext(login("{\"code\":20002}"));
        new TokenLoginObserver(mActivity, 18, (code, msg) -> mEvents.add("error " + code)).onNext(login("{\"code\":20002}"));
        new TokenLoginObserver(mActivity, 8, (code, msg) -> mEvents.add("error " + code)).onNext(login("{\"code\":20001}"));
        assertEquals("[error 20002, fail 20002 9]", mEvents.toString());

        // The screen opened for 20001 is an ActivityLogin; pressing its OK button ends the login
        // as fail 20001 and finishes the screen.
        Intent screen = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), screen.getComponent().getClassName());
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class, screen).setup().get();
        // Runs the main looper's pending tasks before the click, so work posted while the screen
        // was set up has happened.
        shadowOf(Looper.getMainLooper()).idle();
        ((Button) activity.findViewById(ResourceUtil.getId(activity, "global_token_error_ok"))).performClick();
        assertEquals("fail 20001 9", mEvents.get(2));
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void loginAnswersEndBySessionState() {
        // uid 5 is marked clientDeleted and fails with 20011, and uid 6 succeeds at once. uid 7
        // carries privacy content and waits for agreement, so only two lines appear.
        new ThirdLoginObserver(mActivity, 25).onNext(login("{\"code\":0,\"result\":{\"uid\":\"5\",\"clientDeleted\":1}}"));
        new ThirdLoginObserver(mActivity, 25).onNext(login("{\"code\":0,\"result\":{\"uid\":\"6\",\"loginType\":25}}"));
        new ThirdLoginObserver(mActivity, 25).onNext(login("{\"code\":0,\"result\":{\"uid\":\"7\",\"userPrivacyContent\":\"{\\\"version\\\":\\\"2\\\"}\"}}"));
        assertEquals("[fail 20011 9, success 6]", mEvents.toString());
        // Agreeing through the session's legal-terms callback completes the held login and stores
        // 7 as the last login id.
        SdkSession.getInstance().getLegalTermsCallback().onAgreed();
        assertEquals("success 7", mEvents.get(2));
        assertEquals("7", SdkSession.getInstance().getLastLoginId());
    }

    @Test
    public void uiObserverShowsTheServersMessageTheWayItAsks() {
        ActivityLogin screen = Robolectric.buildActivity(ActivityLogin.class,
                ActivityLogin.getIntent(mActivity, FragmentTokenErrorGame.class, null)).setup().get();
        // A minimal subclass records onSuccess and onError, so the base class's handling of each
        // messageType can be observed.
        UIObserver<Object> observer = new UIObserver<Object>(screen) {
            @Override protected void onSuccess(Object o) { mEvents.add("ok"); }
            @Override protected void onError(int code, String msg) { mEvents.add(code + " " + msg); }
        };
        TypeToken<StandardBaseResult<Object>> type = new TypeToken<StandardBaseResult<Object>>() { };
        // TOAST shows a toast and calls onError with the code and message. ALERT calls nothing
        // until the dialog's button is pressed. No messageType gives onError with -1 and null.
        observer.onNext(answer("{\"code\":7,\"message\":\"slow down\",\"messageType\":\"TOAST\"}", type));
        observer.onNext(answer("{\"code\":8,\"message\":\"read this\",\"messageType\":\"ALERT\"}", type));
        observer.onNext(answer("{\"code\":9,\"message\":\"x\"}", type));
        assertEquals("slow down", ShadowToast.getTextOfLatestToast());
        assertEquals("[7 slow down, -1 null]", mEvents.toString());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work after the click, before the ALERT answer's onError line is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8 read this", mEvents.get(2));
    }
}
