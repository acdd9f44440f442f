package com.wellevia.global.core.moudle.record;

import android.app.Activity;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.util.PrefsStore;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.moudle.record.impl.AdEventRecorder;
import com.wellevia.global.core.moudle.record.impl.DfgaEventRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's records: it hands each event to the DFGA analytics recorder or the ad recorder it
 * creates. Init starts the two (startRecorders) and then sends what was recorded before
 * (uploadRecords); a record made after that goes out at once.
 */
public class PayRecorder {
    private static final PayRecorder sInstance = new PayRecorder();
    private final List<Runnable> mRecords = new ArrayList<>();
    private DfgaEventRecorder mDfgaRecorder;
    private AdEventRecorder mAdRecorder;

    public interface AdIdListener {
        void onAdId(String adId);
    }

    public static PayRecorder getInstance() {
        return sInstance;
    }

    /** Creates and starts the recorders once: DFGA with the app's settings, the ad SDK. */
    public synchronized void startRecorders() {
        if (mDfgaRecorder == null) {
            mDfgaRecorder = new DfgaEventRecorder();
            mDfgaRecorder.initDfga(uuid -> Logger.i("dfga uuid " + uuid));
            mAdRecorder = new AdEventRecorder();
            mAdRecorder.initAdSdk();
        }
    }

    /** Sends the records kept until the recorders started. */
    public synchronized void uploadRecords() {
        List<Runnable> kept = new ArrayList<>(mRecords);
        mRecords.clear();
        for (Runnable record : kept) {
            record.run();
        }
    }

    private synchronized void record(Runnable record) {
        if (mDfgaRecorder == null) {
            mRecords.add(record);
        } else {
            record.run();
        }
    }

    /** Hands the stored ad id on. */
    public void loadAdId(Activity activity, AdIdListener listener) {
        listener.onAdId(PrefsStore.getString(activity, "preference_param_advertising_id"));
    }

    /** Init reads the ad id before it asks here, so the stored id is ready. */
    public void onAdIdReady(AdIdListener listener) {
        listener.onAdId(PrefsStore.getString(AppContextHolder.getContext(), "preference_param_advertising_id"));
    }

    public void recordInitResult(String adId, String elapsed) {
        record(() -> mDfgaRecorder.recordAdid(adId, elapsed));
    }

    /** A login that succeeded: its type, the user and the way (token, user). */
    public void recordSuccess(String type, String uid, String way) {
        record(() -> mDfgaRecorder.recordLoginSuccess(type, uid, way));
    }

    /** A login that failed: its type, the way and the reason ("code:message"). */
    public void recordFail(String type, String way, String reason) {
        record(() -> mDfgaRecorder.recordLoginFail(type, way, reason));
    }

    /** An account screen's event, with the user's uid when there is one. */
    public void recordEvent(String event, String uid) {
        record(() -> mDfgaRecorder.recordTypeUid(event, uid, false));
    }

    /** The user taps to set a password. */
    public void recordClickSetPassword(String uid) {
        record(() -> mDfgaRecorder.recordClickSetPassword(uid));
    }

    /** An account event with its message (an error or nothing), marked as APJ's or not. */
    public void record(String key, String msg, boolean isApj) {
        record(key, msg, null, isApj);
    }

    public void record(String key, String msg, String uid, boolean isApj) {
        record(() -> mDfgaRecorder.recordErrorWithApj(key, msg, uid, isApj));
    }

    /** The game's activity comes back: a new DFGA session. */
    public void recordRestart() {
        record(() -> mDfgaRecorder.recordRestart());
    }

    public void markInitDone() {
        record(() -> mDfgaRecorder.recordStartSdk());
    }

    public void markInitEnd() {
        record(() -> mDfgaRecorder.recordStartGame());
    }

    public void markInitFailed() {
        record(() -> mDfgaRecorder.recordGetConfigFailed());
    }

    /** An announcement request: 1 before login, 2 after. */
    public void recordAnnouncement(int type) {
        record(() -> mDfgaRecorder.recordAnnouncement(type));
    }

    public void recordOpenAiHelpElva() {
        record(() -> mDfgaRecorder.recordOpenAiHelpElva());
    }

    public void recordOpenAiHelpFaqs() {
        record(() -> mDfgaRecorder.recordOpenAiHelpFaqs());
    }

    public void recordOpenCustomerService() {
        record(() -> mDfgaRecorder.recordOpenCustomerService());
    }

    /** A product query to a pay channel begins. */
    public void recordQueryProducts(String channel, String products) {
        record(() -> mDfgaRecorder.recordBeginGetProducts(channel, products));
    }

    public void recordFoundProducts(String channel, String products) {
        record(() -> mDfgaRecorder.recordFinishGetProducts(channel, products));
    }

    public void recordMissingProducts(String channel, String products) {
        record(() -> mDfgaRecorder.recordInvalidProductId(channel, products));
    }

    public void recordQueryFailure(String channel, String products, String errorCode) {
        record(() -> mDfgaRecorder.recordQueryProductError(channel, products, errorCode));
    }

    /** The product query before a pay failed. */
    public void recordPayQueryFailure(String channel, String productId, String errorCode) {
        record(() -> mDfgaRecorder.recordQueryProductError(channel, productId, errorCode));
    }

    /** The back end's check of a receipt: result "success" or "failed". */
    public void recordVerifyResult(String channel, String productId, String uid, String result, String msg) {
        record(() -> mDfgaRecorder.recordConformOrder(channel, productId, uid, result, msg));
    }

    public void recordConsumeResult(String channel, String productId, String uid, String orderId, String result, String code) {
        record(() -> mDfgaRecorder.recordDeleteOrder(channel, productId, uid, orderId, result, code));
    }

    /** A pay's end: result "success", "failed" or "cancel". */
    public void recordPayResult(String channel, String productId, String uid, String orderId, String result, String code) {
        record(() -> mDfgaRecorder.recordPayResult(channel, productId, uid, orderId, result, code));
    }

    /** An owned purchase an earlier pay left is finished now. */
    public void recordOwnedPurchase(String channel, String productId, String uid) {
        record(() -> mDfgaRecorder.recordSupplementOrder(channel, productId, uid));
    }

    /** A DFGA event with the logged-in user's uid added to params. */
    public void recordEventWithUserInfo(String key, Map<String, String> params) {
        record(() -> mDfgaRecorder.recordEventWithUserInfo(key, params));
    }

    /** An ad-attribution event (AdManager). */
    public void recordAdEvent(String eventName, Map<String, Object> values) {
        record(() -> mAdRecorder.recordEvent(eventName, values));
    }
}
