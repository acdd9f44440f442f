/*
 * Runs activation codes through the Game and UI bridges; in setUp each test logs in as a new
 * random account and sets the back end's activate open type to 1. Results arrive through mCallback
 * and mCheck as strings in the inherited mEvents list and are read in order with next(). started()
 * waits for and returns the next activity the game activity launched, and lastDfgaEvent reads the
 * latest event DfgaPlatform recorded. GlobalBackend.addActivateCode hands codes out, and the tests
 * follow them through the code screen, the retry screen, the toast-only open type 2, the offline
 * timeout and the scan-code login.
 */
package com.wellevia.global.core.cdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.backend.BackendServer;
import com.wellevia.backend.GlobalBackend;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeGame;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeUI;
import com.wellevia.global.bridge.GameTestBase;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.ScreenDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

/**
 * Activation codes through the bridges against the stand-in back end: loginByCDKey with its code
 * screen, the no-UI check and activation.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateCodeTest extends GameTestBase {
    private GlobalSDKUnityBridgeGame mGame;

    /**
     * Passed, closed and fail each add a distinct string, so next() tells which path loginByCDKey
     * or the code screen took.
     */
    private final IGlobalSdkAPICallback.IActivateCodeCallback mCallback = new IGlobalSdkAPICallback.IActivateCodeCallback() {
        @Override public void onPassed() { mEvents.add("passed"); }
        @Override public void onClosed() { mEvents.add("closed"); }
        @Override public void onFail(int code, String msg) { mEvents.add("fail " + code + " " + msg); }
    };

    /**
     * Records the integer from activeNoUICheckUser as kg followed by the number.
     */
    private final IGlobalSdkAPICallback.ICommonCallBack<Integer> mCheck = new IGlobalSdkAPICallback.ICommonCallBack<Integer>() {
        @Override public void onSuccess(Integer kg) { mEvents.add("kg " + kg); }
        @Override public void onFail(int code, String msg) { mEvents.add("fail " + code + " " + msg); }
    };

    @Before
    public void setUp() throws Exception {
        mGame = GlobalSDKUnityBridgeGame.getInstance();
        // Each test plays a new account, so codes used by another test do not count.
        mGame.loginByGame(UUID.randomUUID() + "@example.com", "pw", 8);
        assertTrue(next().startsWith("success "));
        // With type 1 a missing or refused code opens ActivateCodeActivity;
        // openType2OnlyShowsTheServersMessage switches to 2, where only a toast appears.
        GlobalBackend.setActivateOpenType(1);
    }

    /** The next activity the game's activity started (waits for it). */
    private Intent started() throws InterruptedException {
        // Peeking leaves the intent queued while waiting; getNextStartedActivity then takes it
        // off.
        ScreenDriver.await(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private String lastDfgaEvent() {
        List<DfgaPlatform.Event> events = DfgaPlatform.getInstance().getEvents();
        // Reads the last element; with no events recorded this throws, so it is only called after
        // a screen has logged one.
        return events.get(events.size() - 1).name;
    }

    @Test
    public void loginByCDKeyPassesWithAHandedOutCodeThroughBothBridges() throws Exception {
        GlobalBackend.addActivateCode("CODE-A");
        mGame.loginByCDKey("CODE-A", mCallback);
        assertEquals("passed", next());
        // An empty code passes here because CODE-A has just activated this account; in
        // noUICheckAndActivation an empty code on an account not yet activated fails with 30001.
        GlobalSDKUnityBridgeUI.getInstance().loginByCDKey("", mCallback);
        assertEquals("passed", next());
    }

    @Test
    public void noUICheckAndActivation() throws Exception {
        mGame.activeNoUICheckUser("role-1", mCheck);
        // kg 1 before activation and kg 0 after CODE-B, so the number drops once the account is
        // activated.
        assertEquals("kg 1", next());
        mGame.activeNoUIUserActivate("", mCallback);
        assertEquals("fail 30001 unknown activation code", next());
        GlobalBackend.addActivateCode("CODE-B");
        mGame.activeNoUIUserActivate("CODE-B", mCallback);
        assertEquals("passed", next());
        mGame.activeNoUICheckUser("role-1", mCheck);
        assertEquals("kg 0", next());
        mGame.activeNoUICheckUser("", mCheck);
        assertEquals("fail 1002 uid and roleId are required", next());
    }

    @Test
    public void aMissingCodeOpensTheCodeScreenWhereOnlyAHandedOutCodePasses() throws Exception {
        mGame.loginByCDKey("", mCallback);
        Intent intent = started();
        assertEquals(ActivateCodeActivity.class.getName(), intent.getComponent().getClassName());
        // A code of -1 in the intent marks the screen opened without an earlier error; the retry
        // case below carries 30001.
        assertEquals(-1, intent.getIntExtra("code", 0));
        ActivateCodeActivity screen = Robolectric.buildActivity(ActivateCodeActivity.class, intent).setup().get();
        assertEquals("openCDKeyView", lastDfgaEvent());
        EditText code = screen.findViewById(ResourceUtil.getId(screen, "global_cdk_code"));
        TextView message = screen.findViewById(ResourceUtil.getId(screen, "global_cdk_message"));

        code.setText("CODE-C");
        screen.findViewById(ResourceUtil.getId(screen, "global_cdk_submit")).performClick();
        // A code not yet handed out shows the server's message and logs verifyCDKeyFail; the same
        // code passes once it is added.
        ScreenDriver.await(() -> message.getText().length() > 0);
        assertEquals("unknown activation code", message.getText().toString());
        assertEquals("verifyCDKeyFail", lastDfgaEvent());

        GlobalBackend.addActivateCode("CODE-C");
        screen.findViewById(ResourceUtil.getId(screen, "global_cdk_submit")).performClick();
        assertEquals("passed", next());
        assertTrue(screen.isFinishing());
        assertEquals("verifyCDKeySuccess", lastDfgaEvent());
    }

    @Test
    public void openType2OnlyShowsTheServersMessage() throws Exception {
        GlobalBackend.setActivateOpenType(2);
        mGame.loginByCDKey("", mCallback);
        ScreenDriver.await(() -> "An activation code is needed to play".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        // No callback fires for type 2: the event count has not moved past mRead.
        assertEquals(mRead, mEvents.size());
    }

    @Test
    public void aRefusedCodeOpensTheRetryScreenWithTheErrorAndClosingEndsInOnClosed() throws Exception {
        mGame.loginByCDKey("NOT-HANDED-OUT", mCallback);
        Intent intent = started();
        assertEquals(30001, intent.getIntExtra("code", 0));
        ActivateCodeActivity screen = Robolectric.buildActivity(ActivateCodeActivity.class, intent).setup().get();
        assertEquals("openCDKeyRetryView", lastDfgaEvent());
        TextView message = screen.findViewById(ResourceUtil.getId(screen, "global_cdk_message"));
        assertEquals("unknown activation code", message.getText().toString());
        screen.findViewById(ResourceUtil.getId(screen, "global_cdk_close")).performClick();
        assertEquals("closed", next());
        assertEquals("clickCDKeyCloseButton", lastDfgaEvent());

        // With the back end stopped, loginByCDKey opens the code screen with code -1 and puts the
        // timeout string both in the intent and in a toast.
        BackendServer.stop();
        mGame.loginByCDKey("CODE-D", mCallback);
        intent = started();
        String timeout = ResourceUtil.getString(mActivity, "global_cdk_timeout");
        assertEquals(-1, intent.getIntExtra("code", 0));
        assertEquals(timeout, intent.getStringExtra("msg"));
        assertEquals(timeout, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanCodeLoginConfirmsAnotherDevicesTicketOnce() throws Exception {
        // One ticket is scanned twice: the first scan confirms it and the second is refused as
        // used, and the confirmed user is the logged-in uid.
        String ticket = GlobalBackend.makeLoginTicket();
        for (String toast : new String[]{"The login on your other device was confirmed.", "the login ticket was already used"}) {
            mGame.scanCodeLogin();
            ShadowActivity.IntentForResult scan = shadowOf(mActivity).getNextStartedActivityForResult();
            // The scan is asked for with the zxing SCAN intent action, and the ticket comes back
            // in the SCAN_RESULT extra.
            assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
            shadowOf(mActivity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", ticket));
            ScreenDriver.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(SdkSession.getInstance().getUserInfo().getUid(), GlobalBackend.confirmedUser(ticket));

        mGame.scanCodeLogin();
        // A cancelled scan only shows a toast.
        shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("The scan was cancelled.", ShadowToast.getTextOfLatestToast());
        // No scanner app on the device: a toast says so, and the game goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        mGame.scanCodeLogin();
        assertEquals("No barcode scanner app is installed to scan the code.", ShadowToast.getTextOfLatestToast());
        // After logout, scanCodeLogin only shows a toast and starts no scanner.
        mGame.logout();
        assertEquals("logout", next());
        mGame.scanCodeLogin();
        assertEquals("Log in first to confirm a login on another device.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
    }
}
