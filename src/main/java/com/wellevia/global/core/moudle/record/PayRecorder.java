package com.wellevia.global.core.moudle.record;

import android.app.Activity;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's records: init results now (the tracking issue adds the events and their upload).
 */
public class PayRecorder {
    private static final PayRecorder sInstance = new PayRecorder();
    private final List<String> mRecords = new ArrayList<>();
    private String mInitState = "";

    public interface AdIdListener {
        void onAdId(String adId);
    }

    public static PayRecorder getInstance() {
        return sInstance;
    }

    public static PayRecorder getAdRecorder() {
        return sInstance;
    }

    public static PayRecorder getRecorder() {
        return sInstance;
    }

    public void flushRecords() {
        // joined by the tracking issue
    }

    public void uploadRecords() {
        // joined by the tracking issue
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
        mRecords.add("init adId=" + adId + " time=" + elapsed);
    }

    /** A login that succeeded: its type, the user and the way (token, user). */
    public void recordSuccess(String type, String uid, String way) {
        mRecords.add("login success type=" + type + " uid=" + uid + " way=" + way);
    }

    /** A login that failed: its type, the way and the reason ("code:message"). */
    public void recordFail(String type, String way, String reason) {
        mRecords.add("login fail type=" + type + " way=" + way + " reason=" + reason);
    }

    public void markInitDone() {
        mInitState = "done";
    }

    public void markInitEnd() {
        mInitState = mInitState + ",end";
    }

    public void markInitFailed() {
        mInitState = "failed";
    }
}
