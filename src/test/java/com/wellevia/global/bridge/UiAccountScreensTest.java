/*
 * Drives the UI bridge's account screens with ScreenDriver, which opens each started screen, types
 * into and clicks views by resource name, and waits for results. Login, bind and user-center
 * results arrive as strings in the inherited mEvents list and are read in order with next().
 * Verification codes are read back from GlobalBackend by account key; a phone key is the country
 * code, a hyphen and the number. The helpers chain: loginView agrees to the terms, clickType picks
 * a login type by number, codeScreen fills in the account and waits for the code field, and
 * enterCode submits the code. The APJ helpers follow the same pattern for the register, code,
 * password and login steps.
 */
package com.wellevia.global.bridge;

import static com.wellevia.global.core.ui.ScreenDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.wellevia.backend.GlobalBackend;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DialogManager;
import com.wellevia.global.core.init.login.LoginLauncher;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.ScreenDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * UI-mode account screens through GlobalSDKUnityBridgeUI against the stand-in back end: the login
 * view (after the terms), code logins, switch account, user center, password, bind, APJ.
 */
@RunWith(RobolectricTestRunner.class)
public class UiAccountScreensTest extends GameTestBase {
    private GlobalSDKUnityBridgeUI mUi;
    private ScreenDriver mScreen;

    @Before
    public void setUp() {
        mUi = GlobalSDKUnityBridgeUI.getInstance();
        // A new driver for each test, built on this test's game activity.
        mScreen = new ScreenDriver(mActivity);
    }

    /** The login view, after agreeing to the terms. */
    private void loginView() throws Exception {
        mUi.loginBySdkView();
        // The terms screen opens first; agreeing opens the login view, which the second open()
        // picks up.
        mScreen.open().click("global_btn_terms_agree").open();
    }

    /** On the phone or email screen: the account, then its code screen. */
    private void codeScreen(String account) throws Exception {
        // 44 is the country code, so the back end files this phone's code under 44-<number>, for
        // example 44-7700900.
        mScreen.type("global_edit_country_code", "44").type("global_edit_account", account)
                .click("global_btn_phone_next").waitFor("global_edit_verify_code");
    }

    private void enterCode(String code) {
        mScreen.type("global_edit_verify_code", code).click("global_btn_vc_login");
    }

    @Test
    public void loginViewOffersTheConfigsTypesAndLogsInWithThePhonesCode() throws Exception {
        // The code requests' loading dialog may be closed before it ever showed.
        new LoadingDialog(mActivity).dismiss();
        loginView();
        // The config offers six login types here; clickType(7) picks the phone entry, whose
        // success string reports type 7.
        assertEquals(6, ((ViewGroup) mScreen.view("global_login_types")).getChildCount());
        mScreen.clickType(7);
        codeScreen("7700900");
        // A leading x makes the code wrong, giving failure 20004 and a toast; the screen stays,
        // and the real code then logs in.
        enterCode("x" + GlobalBackend.sentCode("44-7700900"));
        assertTrue(next().startsWith("fail 20004 "));
        assertEquals("the code is wrong or expired", ShadowToast.getTextOfLatestToast());
        enterCode(GlobalBackend.sentCode("44-7700900"));
        // Success strings are the type, then the account: 7 and the number without its country
        // code.
        assertEquals("success 7 7700900", next());
        assertTrue(mScreen.screen.isFinishing());
    }

    @Test
    public void switchAccountLogsOutAndShowsTheLoginViewAgain() throws Exception {
        DialogManager dialogs = SdkSession.getInstance().getDialogManager();
        // With a GDPR pop-up flagged, loginBySdkView only sets the login-method-call flag; both
        // flags are then cleared by hand before LoginLauncher opens the terms directly.
        dialogs.setGdprPopUping(true);
        mUi.loginBySdkView();
        assertTrue(dialogs.isLoginMethodCall());
        dialogs.setGdprPopUping(false);
        dialogs.setLoginMethodCall(false);
        LoginLauncher.launch(mActivity);
        // Disagreeing with the terms ends the login with a cancel callback.
        mScreen.open().click("global_btn_terms_disagree");
        assertEquals("cancel", next());
        loginView();
        // Type 22 logs in as a guest without any code.
        mScreen.clickType(22);
        assertTrue(next().startsWith("success 0 Guest"));
        // Switching account first logs out, reported as logout, then shows the login view again;
        // Back from it cancels.
        mUi.uiSwitchAccount();
        assertEquals("logout", next());
        mScreen.open().screen.onBackPressed();
        assertEquals("cancel", next());
    }

    @Test
    public void userCenterSetsThePasswordByTheRulesWithTheEmailsCode() throws Exception {
        loginView();
        mScreen.clickType(8);
        codeScreen(" Mia@Example.com");
        enterCode(GlobalBackend.sentCode("mia@example.com"));
        assertEquals("success 8 mia@example.com", next());
        mUi.openUserCenterBySdkView(() -> mEvents.add("center closed"));
        mScreen.open();
        assertEquals("Set password", mScreen.text("global_btn_center_password"));
        ShadowToast.reset();
        mScreen.click("global_btn_center_password");
        assertEquals(View.GONE, mScreen.view("global_head_nav_close").getVisibility());
        mScreen.click("global_btn_reset_get_sms");
        // The send toast comes after the back end answers; ShadowToast.reset above keeps an older
        // toast from counting.
        await(() -> "The code was sent.".equals(ShadowToast.getTextOfLatestToast()));
        mScreen.type("global_reset_vc_code", GlobalBackend.sentCode("mia@example.com"));
        String rule = "Password: 6 to 20 letters and digits, with both";
        // Each row is password, confirmation and expected toast: five characters, letters only,
        // digits only, a space, 21 characters, then a mismatch; each must be refused before the
        // valid pair goes through.
        String[][] cases = {{"abc12", "abc12", rule}, {"abcdef", "abcdef", rule}, {"123456", "123456", rule},
                {"abc 123", "abc 123", rule}, {"abcdefghij1234567890x", "abcdefghij1234567890x", rule},
                {"abc123", "abc124", "The two passwords differ."}};
        for (String[] c : cases) {
            mScreen.type("global_reset_pwd", c[0]).type("global_reset_pwd_confirm", c[1]).click("global_btn_pwd_reset_confirm");
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
        mScreen.type("global_reset_pwd", "abc123").type("global_reset_pwd_confirm", "abc123").click("global_btn_pwd_reset_confirm");
        mScreen.waitFor("global_btn_center_password");
        assertEquals("The password was saved.", ShadowToast.getTextOfLatestToast());
        // Once the account has a password, the button reads Change password.
        assertEquals("Change password", mScreen.text("global_btn_center_password"));
        mScreen.screen.onBackPressed();
        // The center's close callback is read only after destroy, so the test destroys the screen
        // before expecting it.
        mScreen.destroy();
        assertEquals("center closed", next());
        // Pointed back at the game activity before loginByGame, which must now log in with the
        // password just set.
        GlobalSDKUnityBridgeGame.getInstance().mActivity = mActivity;
        GlobalSDKUnityBridgeGame.getInstance().loginByGame("mia@example.com", "abc123", 8);
        assertEquals("success 8 mia@example.com", next());
    }

    @Test
    public void bindViewBindsAnEmailWithItsCode() throws Exception {
        IGlobalSdkAPICallback.ICommonCallBack<String> callback = new IGlobalSdkAPICallback.ICommonCallBack<String>() {
            @Override public void onSuccess(String json) { mEvents.add("bound " + json); }
            @Override public void onFail(int code, String msg) { mEvents.add("bind fail " + code); }
        };
        mUi.showBindView(callback, 1);
        // With no one logged in, showBindView fails at once with -1.
        assertEquals("bind fail -1", next());
        loginView();
        mScreen.clickType(22);
        next();
        mUi.showBindView(callback, 1);
        mScreen.open().click("global_btn_bind_email");
        codeScreen("ann@example.com");
        // The code screen reused for binding labels its button Bind.
        assertEquals("Bind", mScreen.text("global_btn_vc_login"));
        enterCode("x");
        assertEquals("bind fail 20004", next());
        enterCode(GlobalBackend.sentCode("ann@example.com"));
        String bound = next();
        // A bind succeeds with a JSON object that names the bound email.
        assertTrue(bound, bound.startsWith("bound {") && bound.contains("ann@example.com"));
        assertTrue(mScreen.screen.isFinishing());

        // A bind from the account center reaches no earlier showBindView callback; the center's close does.
        mUi.openUserCenterBySdkView(() -> mEvents.add("center closed"));
        // The center's bind uses the phone entry, so its code is filed under 44-7700900123.
        mScreen.open().click("global_btn_center_bind").click("global_btn_bind_phone");
        codeScreen("7700900123");
        enterCode(GlobalBackend.sentCode("44-7700900123"));
        await(() -> mScreen.screen.isFinishing());
        mScreen.destroy();
        assertEquals("center closed", next());
    }

    @Test
    public void theCodeCountdownResumesForTheSameNumberAndEndsInSendAgain() throws Exception {
        loginView();
        mScreen.clickType(7);
        codeScreen("7700901");
        String first = GlobalBackend.sentCode("44-7700901");
        // Twenty seconds into the countdown the button shows 39 s.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("39 s", mScreen.text("global_btn_get_vc"));
        mScreen.screen.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Entering the same number again within the countdown sends no new code and keeps the
        // running countdown, so the button stays disabled.
        codeScreen("7700901");
        assertEquals(first, GlobalBackend.sentCode("44-7700901"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(mScreen.text("global_btn_get_vc").matches("\\d+ s") && !mScreen.view("global_btn_get_vc").isClickable());
        // Past the end of the countdown the button reads Send again and is clickable; a click
        // sends a new code and the button shows 59 s one second later.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("Send again", mScreen.text("global_btn_get_vc"));
        assertTrue(mScreen.view("global_btn_get_vc").isClickable());
        mScreen.click("global_btn_get_vc");
        await(() -> !mScreen.view("global_btn_get_vc").isClickable());
        assertNotEquals(first, GlobalBackend.sentCode("44-7700901"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("59 s", mScreen.text("global_btn_get_vc"));
    }

    /** From the login view to APJ register, with the email's code, on to the password step. */
    private void apjRegister(String email) throws Exception {
        loginView();
        // Type 24 is the APJ entry; the address is lower-cased for the code lookup, matching how
        // the back end files the email codes here.
        mScreen.clickType(24).type("global_edit_apj_login_email", email).click("global_apj_btn_to_register");
        apjCode(email.toLowerCase());
    }

    /** On the APJ code screen: sends the code to the address and goes on with it. */
    private void apjCode(String address) throws Exception {
        mScreen.waitFor("global_apj_btn_send_code").click("global_apj_btn_send_code");
        // Sending is asynchronous, so the helper waits until the back end holds a code for the
        // address before typing it.
        await(() -> GlobalBackend.sentCode(address) != null);
        mScreen.type("global_edit_apj_vcode", GlobalBackend.sentCode(address)).click("global_apj_btn_vc_next");
    }

    private void apjPassword(String pwd, String confirm) throws Exception {
        mScreen.waitFor("global_edit_apj_register_pwd").type("global_edit_apj_register_pwd", pwd)
                .type("global_edit_apj_register_pwd_ag", confirm).click("global_apj_btn_register");
    }

    private void apjLogin(String pwd) throws Exception {
        mScreen.waitFor("global_apj_btn_login").type("global_edit_apj_login_pwd", pwd).click("global_apj_btn_login");
    }

    @Test
    public void apjRegisterByThePasswordRuleThenForgottenPasswordThenLogin() throws Exception {
        apjRegister("Ann.Apj@Example.com");
        String rule = "Password: 8 to 32 characters with an upper-case letter, a lower-case letter and a digit";
        // Seven characters, then no upper-case letter, no lower-case letter and no digit: each
        // breaks one part of the rule.
        for (String weak : new String[]{"Sh0rtPw", "nouppercase1", "NOLOWERCASE1", "NoDigitsHere"}) {
            apjPassword(weak, weak);
            assertEquals(weak, rule, ShadowToast.getTextOfLatestToast());
        }
        apjPassword("Passw0rd!", "Passw0rd?");
        assertEquals("The two passwords differ.", ShadowToast.getTextOfLatestToast());
        apjPassword("Passw0rd!", "Passw0rd!");
        mScreen.waitFor("global_apj_btn_login");
        assertEquals("Your account was created. Log in now.", ShadowToast.getTextOfLatestToast());

        // Forgotten password: Back from the last step keeps what was typed there.
        mScreen.click("global_apj_btn_forget_pwd");
        // The forgotten-password flow goes through the same code and password steps as
        // registering.
        apjCode("ann.apj@example.com");
        mScreen.waitFor("global_edit_apj_register_pwd").type("global_edit_apj_register_pwd", "Forg0tten1")
                .type("global_edit_apj_register_pwd_ag", "Forg0tten1").screen.onBackPressed();
        mScreen.waitFor("global_edit_apj_vcode").type("global_edit_apj_vcode", GlobalBackend.sentCode("ann.apj@example.com"))
                .click("global_apj_btn_vc_next").waitFor("global_edit_apj_register_pwd");
        assertEquals("Forg0tten1", mScreen.text("global_edit_apj_register_pwd_ag"));
        mScreen.click("global_apj_btn_register").waitFor("global_apj_btn_login");
        assertEquals("The password was changed.", ShadowToast.getTextOfLatestToast());
        apjLogin("Passw0rd!");
        await(() -> "wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(600);
        apjLogin("Forg0tten1");
        assertEquals("success 24 ann.apj@example.com", next());
    }

    @Test
    public void apjSettingsChangeThePasswordWithTheKeptTokenAndTheEmailAfterThePassword() throws Exception {
        // Already lower-case, so the helper's lower-casing leaves the address as is.
        apjRegister("bo.apj@example.com");
        apjPassword("Passw0rd!", "Passw0rd!");
        apjLogin("Passw0rd!");
        assertEquals("success 24 bo.apj@example.com", next());
        mUi.openUserCenterBySdkView(() -> mEvents.add("center closed"));
        mScreen.open().click("global_btn_center_apj").waitFor("global_apj_btn_reset_pwd");
        // The APJ settings show the address of the logged-in account.
        assertEquals("APJ account: bo.apj@example.com", mScreen.text("global_txt_apj_login_email"));
        mScreen.click("global_apj_btn_reset_pwd");
        apjCode("bo.apj@example.com");
        apjPassword("N3wPassw0rd", "N3wPassw0rd");
        await(() -> mScreen.screen.isFinishing());
        assertEquals("The password was changed.", ShadowToast.getTextOfLatestToast());
        mScreen.destroy();
        assertEquals("center closed", next());

        // The change ended the APJ sessions: a new email needs the password first.
        mUi.openUserCenterBySdkView(() -> mEvents.add("center closed"));
        mScreen.open().click("global_btn_center_apj").waitFor("global_apj_btn_reset_email").click("global_apj_btn_reset_email");
        // After the change the old password is refused and the new one lets the new-email step
        // open.
        mScreen.waitFor("global_edit_apj_pwd").type("global_edit_apj_pwd", "Passw0rd!").click("global_apj_btn_login_next");
        await(() -> "wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(600);
        mScreen.type("global_edit_apj_pwd", "N3wPassw0rd").click("global_apj_btn_login_next").waitFor("global_edit_apj_new_email");
        mScreen.type("global_edit_apj_new_email", "bo.new@example.com");
        apjCode("bo.new@example.com");
        await(() -> mScreen.screen.isFinishing());
        assertEquals("The email was changed.", ShadowToast.getTextOfLatestToast());
    }
}
