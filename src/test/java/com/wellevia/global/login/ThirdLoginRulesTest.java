/*
 * Drives Apple login through the SDK's sign-in screen three times and checks the callback outcomes
 * in order. The first answer has its state replaced and the second has its id token removed; both
 * must fail. The third, unchanged answer must succeed. Each outcome is stored as a string in a
 * list so the order can be asserted at the end.
 */
package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.wellevia.global.bridge.GlobalUnityActivity;
import com.wellevia.signin.SignInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Apple's sign-in answer must carry the state the request sent and an id token (CR's state check,
 * Back and an unknown kind are GameLoginTest's, through the bridge).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginRulesTest {
    private GlobalUnityActivity mGame;
    private final List<String> mResults = new ArrayList<>();
    /**
     * Success is stored as the third id and code joined by a bar, so an absent code shows as
     * "null".
     */
    private final LoginCallback mCallback = new LoginCallback() {
        @Override public void onLoginSuccess(ThirdLoginResult r) { mResults.add("success " + r.getThirdId() + "|" + r.getThirdCode()); }
        @Override public void onLoginFail(Throwable e) { mResults.add("fail " + e.getMessage()); }
        @Override public void onLoginCancel() { mResults.add("cancel"); }
    };

    @Before
    public void setUp() {
        mGame = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        // The Apple config must be in place before login is called, because the screen's URL is
        // built from its client id and redirect path.
        LoginManager.getInstance().setLoginConfig(new Gson().fromJson("{\"appleConfig\":{\"clientId\":\"app.7\",\"redirectUrl\":\"/r/apple\"}}",
                LoginConfig.class));
    }

    @Test
    public void appleAnswerMustEchoTheStateAndCarryTheToken() {
        LoginManager.getInstance().login(mGame, "apple", mCallback);
        SignInPage page = new SignInPage(mGame, "global_apple_login_view");
        String body = SignInService.appleFormPost(page.loadedUrl(), "a1", "a@x.org");
        // The pattern runs to the end of the body, so everything from state onward becomes
        // state=forged.
        page.postForm(page.redirectUri(), body.replaceAll("state=.*", "state=forged"));
        LoginManager.getInstance().login(mGame, "apple", mCallback);
        page = new SignInPage(mGame, "global_apple_login_view");
        // The pattern needs the token's trailing ampersand, so it removes the token field only
        // when another field follows it.
        page.postForm(page.redirectUri(), body.replaceAll("id_token=[^&]*&", ""));
        LoginManager.getInstance().login(mGame, "apple", mCallback);
        page = new SignInPage(mGame, "global_apple_login_view");
        page.postForm(page.redirectUri(), SignInService.appleFormPost(page.loadedUrl(), "a1", "a@x.org"));
        assertEquals("fail state invalid", mResults.get(0));
        assertEquals("fail token is empty", mResults.get(1));
        // The unchanged answer is expected to report id a1 with no third code.
        assertEquals("success a1|null", mResults.get(2));
    }
}
