/*
 * Drives payments from the game and UI bridges after a guest login: the pay choice screen, the
 * web-pay page, the product list, the "honor" channel's pay sheet, and the finishing of purchases
 * that were paid but never completed. Each test starts a pay on a bridge, drives the screens it
 * opens through the activity's shadow, and checks the callback results read in order through
 * next(). Tests change shared settings: the store's player, channel_name and whether web pay is
 * enabled. tearDown puts back the player and the channel.
 */
package com.wellevia.global.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hihonor.iap.sdk.IapPayActivity;
import com.wellevia.backend.AppStore;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.bridge.GlobalSDKUnityBridge;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeGame;
import com.wellevia.global.bridge.GlobalSDKUnityBridgeUI;
import com.wellevia.global.bridge.GameTestBase;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.store.SdkSession;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.login.SignInPage;
import com.wellevia.global.core.ui.ScreenDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment from the bridges, logged in as a guest, against the back-end, store and billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends GameTestBase {
    /** The test side's player, who completes every payment at the store's pay sheet. */
    static class PayingPlayer implements AppStore.Player {
        /**
         * Answering true for any product makes every buy at the store succeed; tearDown swaps in a
         * player that refuses every product.
         */
        @Override
        public boolean pays(String productId) {
            return true;
        }
    }

    /**
     * Turns each pay outcome into one line in mEvents: "paid <orderId>", "fail <code> <msg>" or
     * "cancel". The tests compare these lines against next().
     */
    private final IGlobalSdkAPICallback.IPayCallback mPay = new IGlobalSdkAPICallback.IPayCallback() {
        @Override public void onPaySuccess(String orderId) { mEvents.add("paid " + orderId); }
        @Override public void onPayFail(int code, String msg) { mEvents.add("fail " + code + " " + msg); }
        @Override public void onPayCancel() { mEvents.add("cancel"); }
    };

    @Before
    public void setUp() throws Exception {
        // Registers the product every test buys; 990000 is the price that getProductList later
        // shows as USD 0.99.
        AppStore.addProduct("gem_60", "60 gems", 990000, "USD");
        // Each test starts logged in as a guest, and the login must report success before any pay
        // is started.
        GlobalSDKUnityBridgeGame.getInstance().guestLoginByGame();
        assertTrue(next().startsWith("success "));
    }

    @After
    public void tearDown() {
        // Puts back a player that never pays and clears the channel, so the next test starts on
        // the default channel with a store that takes no payments.
        AppStore.setPlayer(productId -> false);
        ConfigReader.setValue("channel_name", "");
    }

    /** Waits until the game's activity has started a screen (for a result). */
    private void awaitStarted(boolean forResult) throws InterruptedException {
        // The pay may open its screen after the bridge call returns, so this polls. Peeking leaves
        // the intent queued for choose or honorSheet to take.
        ScreenDriver.await(() -> (forResult ? shadowOf(mActivity).peekNextStartedActivityForResult()
                : shadowOf(mActivity).peekNextStartedActivity()) != null);
    }

    /** The pay choice screen the pay opened: web or local pay is picked and confirmed. */
    private Activity choose(boolean web) {
        // Takes the next started intent off the queue and builds the choice screen from it, with
        // its full lifecycle run by setup.
        Activity screen = Robolectric.buildActivity(ActivityLogin.class, shadowOf(mActivity).getNextStartedActivity()).setup().get();
        if (web) {
            // Ticking the web-pay option before confirming selects web pay; without it, confirm
            // picks local pay.
            screen.findViewById(ResourceUtil.getId(screen, "global_web_p_check")).performClick();
        }
        screen.findViewById(ResourceUtil.getId(screen, "global_lib_p_confirm")).performClick();
        return screen;
    }

    /** Honor's pay sheet the pay opened (request 1001) runs; its result, if sent, reaches the game. */
    private Intent[] honorSheet(boolean send) {
        // Removing the for-result intent from the queue means a later awaitStarted(true) waits for
        // a new one.
        ShadowActivity.IntentForResult opened = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(1001, opened.requestCode);
        Activity sheet = Robolectric.buildActivity(IapPayActivity.class, opened.intent).setup().get();
        // Keeps the request intent and the sheet's result, so a test can send the same result
        // again, or a changed copy, later.
        Intent[] result = {opened.intent, shadowOf(sheet).getResultIntent()};
        if (send) {
            // Without send, the result never reaches the game's activity, as when the game stops
            // before the pay sheet returns.
            shadowOf(mActivity).receiveResult(opened.intent, shadowOf(sheet).getResultCode(), result[1]);
        }
        return result;
    }

    private boolean recorded(String event) {
        // Looks for any recorded event with this name; it checks neither parameters nor how many
        // times the event occurs.
        return DfgaPlatform.getInstance().getEvents().stream().anyMatch(e -> e.name.equals(event));
    }

    @Test
    public void gameAddCashOffersLocalAndWebPayAndTheUnpaidStoreCancels() throws Exception {
        GlobalSDKUnityBridge ui = GlobalSDKUnityBridgeUI.getInstance();
        // The UI bridge's pay, confirmed as local pay with the default player, who never pays, so
        // the callback reports cancel.
        ui.gameAddCash("gem_60", "cp-1", "r1", "s1", "https://game.example/paid", "", mPay);
        awaitStarted(false);
        Activity screen = choose(false);
        assertTrue(screen.isFinishing());
        assertEquals("cancel", next());

        // A second pay, this time through the game bridge, where the web option is ticked instead.
        GlobalSDKUnityBridgeGame.getInstance().gameAddCash("gem_60", "cp-2", "r1", "s1", "", "", mPay);
        awaitStarted(false);
        choose(true);
        // The web-pay page: navigating on it stays on it; going to the close address closes it.
        SignInPage page = new SignInPage(mActivity, "global_mail_ru_login_view");
        // The page's loaded address must be the session's web-pay URL, and that URL must carry the
        // /pages/pay path.
        assertEquals(SdkSession.getInstance().getWebPayUrl(), page.loadedUrl());
        assertTrue(page.loadedUrl().contains("/pages/pay?"));
        // shouldOverrideUrlLoading returning false lets the WebView load the address itself, so
        // the page stays open.
        assertFalse(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, page.loadedUrl() + "&step=confirm"));
        assertFalse(page.page.isFinishing());
        page.navigate("globalsdk://close");
        assertTrue(page.page.isFinishing());
    }

    @Test
    public void getProductListGivesTheListedProductsOfTheChannel() throws Exception {
        List<Product> products = new ArrayList<>();
        IGlobalSdkAPICallback.IGetProductsCallback callback = new IGlobalSdkAPICallback.IGetProductsCallback() {
            @Override public void onGetProductsSuccess(List<Product> list) { products.addAll(list); mEvents.add("products " + list.size()); }
            @Override public void onGetProductsFail(int code) { mEvents.add("products fail " + code); }
        };
        GlobalSDKUnityBridge game = GlobalSDKUnityBridgeGame.getInstance();
        game.getProductList("", callback);
        // The ids are a JSON array passed as a string; gem_none was never added to the store, and
        // the list asserted next holds one product.
        game.getProductList("[\"gem_60\",\"gem_none\"]", callback);
        assertEquals("products 1", next());
        // The product's text must show id, title and the price 990000 as USD 0.99. The text itself
        // is the assert's message, so a failure shows what was produced.
        assertTrue(products.get(0).toString(), products.get(0).toString().contains("gem_60, 60 gems, USD 0.99"));
        ConfigReader.setValue("channel_name", "honor");
        // On the "honor" channel the same request still gives one product, and an
        // invalidProductIdToHonor event must be recorded as well.
        game.getProductList("[\"gem_60\",\"gem_none\"]", callback);
        assertEquals("products 1", next());
        assertTrue(recorded("invalidProductIdToHonor"));
    }

    @Test
    public void theSettingPicksTheChannelForTheChoiceScreenAndThePay() throws Exception {
        // The channel setting alone changes the local-pay label on the choice screen and where the
        // pay is sent.
        ConfigReader.setValue("channel_name", "honor");
        GlobalSDKUnityBridgeGame.getInstance().gameAddCash("gem_60", "cp-3", "r1", "s1", "", "", mPay);
        awaitStarted(false);
        // Peeking here leaves the same intent queued for choose, which builds a second screen from
        // it.
        Intent choice = shadowOf(mActivity).peekNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ActivityLogin.class, choice).setup().get();
        assertEquals("Honor payment", ((TextView) screen.findViewById(ResourceUtil.getId(screen, "global_lib_local_p_txt"))).getText().toString());
        choose(false);
        // The sheet's result is sent back while the default player refuses to pay, and the pay
        // ends in cancel.
        honorSheet(true);
        assertEquals("cancel", next());
        assertTrue(recorded("payToHonor"));
    }

    @Test
    public void paidPurchasesAreVerifiedConsumedAndPayOnce() throws Exception {
        // With web pay off, the gateway pay needs no choice screen. The paying player completes it
        // within the call, so the first result is a paid order id starting with GW.
        SdkSession.getInstance().setWebPayEnabled(false);
        AppStore.setPlayer(new PayingPlayer());
        GlobalSDKUnityBridgeGame.getInstance().gameAddCash("gem_60", "cp-3", "r1", "s1", "", "", mPay);
        assertTrue(next().startsWith("paid GW"));
        // The purchase was consumed after verification, so the "play" store holds nothing owned.
        assertTrue(AppStore.owned("play").isEmpty());

        ConfigReader.setValue("channel_name", "honor");
        GlobalSDKUnityBridgeGame.getInstance().gameAddCash("gem_60", "cp-4", "r1", "s1", "", "", mPay);
        // On the "honor" channel the pay sheet is started for a result, unlike the gateway pay
        // above.
        awaitStarted(true);
        Intent[] paid = honorSheet(true);
        assertTrue(next().startsWith("paid GW"));
        assertTrue(AppStore.owned("honor").isEmpty());

        // The same receipt again, and one the store never issued, are refused.
        shadowOf(mActivity).receiveResult(paid[0], Activity.RESULT_OK, paid[1]);
        assertEquals("fail 30002 ", next());
        // Renaming the product inside the purchase info gives a receipt the store never issued,
        // refused with 30001. The plain resend above is refused with 30002.
        String forged = paid[1].getStringExtra("purchaseProductInfo").replace("gem_60", "gem_600");
        shadowOf(mActivity).receiveResult(paid[0], Activity.RESULT_OK, new Intent(paid[1]).putExtra("purchaseProductInfo", forged));
        assertEquals("fail 30001 ", next());
    }

    @Test
    public void purchasesLeftUnfinishedAreFinishedAfterLoginAndBeforeTheNextPay() throws Exception {
        AppStore.setPlayer(new PayingPlayer());
        GlobalSDKUnityBridgeGame game = GlobalSDKUnityBridgeGame.getInstance();
        // Gateway: the store took the payment for the order, but the game stopped before it heard.
        game.gameAddCash("gem_60", "cp-5", "r1", "s1", "", "", mPay);
        awaitStarted(false);
        // Takes the gateway's for-result screen off the queue unanswered. The product is then
        // bought straight in the "play" store with the pending order's extInfo, as a payment the
        // game never heard of.
        shadowOf(mActivity).getNextStartedActivityForResult();
        AppStore.buy("play", "gem_60", PayManager.pendingPayInfo.extInfo);
        // A new login finishes the pending purchase; the wait ends once the "play" store holds
        // nothing owned.
        game.guestLoginByGame();
        // Discards the login's callback line so later reads start fresh.
        next();
        ScreenDriver.await(() -> AppStore.owned("play").isEmpty());

        // Honor: the pay sheet's result never reached the game; the next pay of the product finishes it first.
        ConfigReader.setValue("channel_name", "honor");
        SdkSession.getInstance().setWebPayEnabled(false);
        game.gameAddCash("gem_60", "cp-6", "r1", "s1", "", "", mPay);
        awaitStarted(true);
        // The sheet runs but its result is withheld, which leaves one owned purchase in the
        // "honor" store.
        honorSheet(false);
        assertEquals(1, AppStore.owned("honor").size());
        // Starting another pay of the same product finishes the owned purchase first; the store is
        // empty by the time the new sheet is started.
        game.gameAddCash("gem_60", "cp-7", "r1", "s1", "", "", mPay);
        awaitStarted(true);
        assertTrue(AppStore.owned("honor").isEmpty());
        assertTrue(recorded("supplementOrderToHonor"));
    }
}
