/*
 * Exercises game-mode logins through GlobalSDKUnityBridgeGame: guest, account, Apple and cr
 * sign-in, cancellation and failure, terms acceptance and the device token list. Each test starts
 * a login and then reads the event string that the base class's callback produced. Third-party
 * logins are completed by driving the SDK's sign-in web page through SignInPage, using form posts
 * or redirects that SignInService builds from the URL the page loaded.
 */
package com.wellevia.global.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevia.backend.BackendServer;
import com.wellevia.backend.GlobalBackend;
import com.wellevia.global.base.util.PrefsStore;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.ui.ScreenDriver;
import com.wellevia.global.login.SignInPage;
import com.wellevia.signin.SignInService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Game-mode login through GlobalSDKUnityBridgeGame against the stand-in server and sign-in pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoginTest extends GameTestBase {
    private GlobalSDKUnityBridgeGame mGame;

    @Before
    public void setUp() {
        // The bridge is a singleton shared by every test. GameTestBase's @Before has already set
        // its activity and callbacks, because superclass @Before methods run first.
        mGame = GlobalSDKUnityBridgeGame.getInstance();
    }

    @Test
    public void guestLoginGivesTheUserAndLogoutClearsIt() throws Exception {
        mGame.guestLoginByGame();
        String login = next();
        assertTrue(login, login.startsWith("success "));
        JsonObject user = JsonParser.parseString(mGame.getUserInfo()).getAsJsonObject();
        // The name in the success event equals the name that getUserInfo reports, and a guest
        // login has loginType 0.
        assertEquals(login, "success 0 " + user.get("name").getAsString());
        assertEquals(0, user.get("loginType").getAsInt());

        mGame.logout();
        assertEquals("logout", next());
        // After logout getUserInfo returns an empty string rather than null or a JSON object.
        assertEquals("", mGame.getUserInfo());
    }

    @Test
    public void accountLoginChecksThePassword() throws Exception {
        // With type 8 the account's email comes back as the user name at the end of the success
        // event.
        mGame.loginByGame("mia@example.com", "pw-1", 8);
        assertTrue(next().endsWith(" mia@example.com"));
        mGame.loginByGame("mia@example.com", "wrong", 8);
        assertEquals("fail 20002 wrong password", next());
    }

    @Test
    public void appleLoginThroughItsPage() throws Exception {
        // Type 11 selects the Apple channel, whose web view loads the Apple authorize URL.
        mGame.thirdLoginByGame(11, false);
        SignInPage page = new SignInPage(mActivity, "global_apple_login_view");
        assertTrue(page.loadedUrl().startsWith("https://appleid.apple.com/auth/authorize?"));
        // The Apple page completes through a form post to its redirect URI, built from the loaded
        // URL so the request parameters match. The posted email becomes the user name, the third
        // word of the event.
        page.postForm(page.redirectUri(), SignInService.appleFormPost(page.loadedUrl(), "a-001", "ann@example.com"));
        assertEquals("ann@example.com", next().split(" ")[2]);
    }

    @Test
    public void crLoginThroughItsPage() throws Exception {
        mGame.thirdLoginByGame(25, false);
        SignInPage page = new SignInPage(mActivity, "global_mail_ru_login_view");
        assertTrue(page.loadedUrl(), page.loadedUrl().startsWith(BackendServer.URL + "/signin/cr/authorize?client_id=cr-"));
        // cr completes by navigating to its redirect with an authorization code, and the resulting
        // user name is that code prefixed with "cr-", so c-001 gives cr-c-001.
        page.navigate(SignInService.oauthRedirect(page.loadedUrl(), "c-001"));
        assertEquals("cr-c-001", next().split(" ")[2]);
    }

    @Test
    public void signInCancelAndFailureReachTheGame() throws Exception {
        mGame.thirdLoginByGame(25, true);
        SignInPage page = new SignInPage(mActivity, "global_mail_ru_login_view");
        // Pressing back on the sign-in page and then finishing it is what reaches the game as a
        // cancel.
        page.page.onBackPressed();
        page.finish();
        assertEquals("cancel", next());
        mGame.thirdLoginByGame(25, true);
        page = new SignInPage(mActivity, "global_mail_ru_login_view");
        // A redirect whose state does not match fails with -1 "state invalid", and the same text
        // is also shown as a toast.
        page.navigate(page.redirectUri() + "?code=c&state=forged");
        assertEquals("fail -1 state invalid", next());
        assertEquals("state invalid", ShadowToast.getTextOfLatestToast());
        // Type 1 has no channel here, so the login fails at once with -1.
        mGame.thirdLoginByGame(1, false);
        assertEquals("fail -1 fb loginKind is not support", next());
    }

    @Test
    public void newTermsAreShownAtLoginEvenIfTheDeviceAcceptedTermsBefore() throws Exception {
        // The device is marked as having accepted the privacy terms, and version 2 of the terms is
        // then published, so the test shows that newer terms are still presented at login.
        PrefsStore.putValue(mActivity, "preference_permission_accept_privacy", true);
        GlobalBackend.publishTerms(2);
        try {
            ScreenDriver terms = new ScreenDriver(mActivity);
            mGame.loginByGame("terms@example.com", "pw-1", 8);
            // Back declines the terms: the login ends cancelled.
            terms.open().screen.onBackPressed();
            assertEquals("cancel", next());
            mGame.loginByGame("terms@example.com", "pw-1", 8);
            assertTrue(terms.open().text("global_txt_legal_terms").contains("version=2"));
            terms.click("global_btn_terms_agree");
            assertEquals("success 8 terms@example.com", next());
            // Agreed once, the next login of the user goes straight through.
            mGame.loginByGame("terms@example.com", "pw-1", 8);
            assertEquals("success 8 terms@example.com", next());
            // No activity started on the third login, so no terms screen appeared for a user who
            // has already agreed.
            assertNull(shadowOf(mActivity).getNextStartedActivity());
        } finally {
            // Restores version 1 even when an assertion fails, so later tests do not run against
            // version 2.
            GlobalBackend.publishTerms(1);
        }
    }

    @Test
    public void deviceTokensListTheDevicesAccountsWithTheGamesTypes() throws Exception {
        mGame.guestLoginByGame();
        next();
        mGame.loginByGame("tom@example.com", "pw", 8);
        next();
        List<DeviceToken> tokens = new ArrayList<>();
        mGame.getDeviceTokens(new IGlobalSdkAPICallback.IGetDeviceTokenCallback() {
            @Override public void onDisagreePrivacy() { }
            @Override public void onGetFail() { mEvents.add("get fail"); }
            @Override public void onGetSuccess(List<DeviceToken> list) { tokens.addAll(list); mEvents.add("tokens"); }
        });
        assertEquals("tokens", next());
        assertEquals(2, tokens.size());
        // Tokens come back in login order: the guest account with type "0" first, then the email
        // account with type "8".
        assertEquals("0", tokens.get(0).getType());
        assertEquals("8", tokens.get(1).getType());
        assertEquals("tom@example.com", tokens.get(1).getUsername());
    }
}
