package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * LoginManager's sign-in channels: the redirect must carry the state the request sent, Back on
 * the first page cancels, an unknown kind fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginRulesTest {
    private GlobalUnityActivity mGame;
    private final List<String> mResults = new ArrayList<>();
    private final LoginCallback mCallback = new LoginCallback() {
        @Override public void onLoginSuccess(ThirdLoginResult r) { mResults.add("success " + r.getThirdId() + "|" + r.getThirdCode()); }
        @Override public void onLoginFail(Throwable e) { mResults.add("fail " + e.getMessage()); }
        @Override public void onLoginCancel() { mResults.add("cancel"); }
    };

    @Before
    public void setUp() {
        mGame = Robolectric.buildActivity(GlobalUnityActivity.class).setup().get();
        LoginManager.getInstance().setLoginConfig(new Gson().fromJson("{\"appleConfig\":{\"clientId\":\"app.7\",\"redirectUrl\":\"/r/apple\"},"
                + "\"crConfig\":{\"clientId\":\"cr-7\",\"redirectUrl\":\"/r/cr\",\"baseUrl\":\"/signin/cr/authorize\"}}", LoginConfig.class));
    }

    @Test
    public void crRedirectMustEchoTheState() {
        LoginManager.getInstance().login(mGame, "cr", mCallback);
        SignInPage page = new SignInPage(mGame, "global_mail_ru_login_view");
        String redirect = SignInService.oauthRedirect(page.loadedUrl(), "u1");
        page.navigate(redirect.replaceAll("state=.*", "state=forged"));
        LoginManager.getInstance().login(mGame, "cr", mCallback);
        page = new SignInPage(mGame, "global_mail_ru_login_view");
        page.navigate(SignInService.oauthRedirect(page.loadedUrl(), "u1"));
        assertEquals("fail state invalid", mResults.get(0));
        assertTrue(mResults.get(1), mResults.get(1).matches("success null\\|[0-9a-f]{32}"));
    }

    @Test
    public void appleAnswerMustEchoTheStateAndCarryTheToken() {
        LoginManager.getInstance().login(mGame, "apple", mCallback);
        SignInPage page = new SignInPage(mGame, "global_apple_login_view");
        String body = SignInService.appleFormPost(page.loadedUrl(), "a1", "a@x.org");
        page.postForm(page.redirectUri(), body.replaceAll("state=.*", "state=forged"));
        LoginManager.getInstance().login(mGame, "apple", mCallback);
        page = new SignInPage(mGame, "global_apple_login_view");
        page.postForm(page.redirectUri(), body.replaceAll("id_token=[^&]*&", ""));
        LoginManager.getInstance().login(mGame, "apple", mCallback);
        page = new SignInPage(mGame, "global_apple_login_view");
        page.postForm(page.redirectUri(), SignInService.appleFormPost(page.loadedUrl(), "a1", "a@x.org"));
        assertEquals("fail state invalid", mResults.get(0));
        assertEquals("fail token is empty", mResults.get(1));
        assertEquals("success a1|null", mResults.get(2));
    }

    @Test
    public void backOnTheFirstPageCancelsAndEndsTheFlow() {
        LoginManager.getInstance().login(mGame, "cr", mCallback);
        SignInPage page = new SignInPage(mGame, "global_mail_ru_login_view");
        page.page.onBackPressed();
        page.finish();
        page.finish();
        LoginManager.getInstance().login(mGame, "line", mCallback);
        assertEquals("[cancel, fail line loginKind is not support]", mResults.toString());
    }
}
