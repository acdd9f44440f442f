package com.wellevia.global.ad;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.wellevia.global.base.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's ad-attribution front: GlobalSdk.init starts it with the app's dev key, the ad recorder
 * sets it up through newInitBuilder, and every event goes to the attribution service (AppsFlyer).
 */
public class AdManager {
    private static final AdManager sInstance = new AdManager();
    private Context mContext;
    private String mDevKey;
    private String mNdid;
    private String mFacebookAppId;
    private boolean mDebug;
    private String mLogTag = "AdManager";

    public static AdManager getInstance() {
        return sInstance;
    }

    public void init(Application app, String devKey) {
        mContext = app;
        mDevKey = devKey;
    }

    public InitBuilder newInitBuilder() {
        return new InitBuilder();
    }

    /** Starts the attribution service with the set-up's dev key, the device id as user id. */
    public void start() {
        Logger.i("AdManager start, facebook app " + mFacebookAppId);
        AppsFlyerLib.getInstance().setCustomerUserId(mNdid);
        AppsFlyerLib.getInstance().start(mContext, mDevKey);
    }

    public void setDebugMode(boolean debug) {
        mDebug = debug;
        AppsFlyerLib.getInstance().setDebugLog(debug);
    }

    public void setLogTag(String tag) {
        mLogTag = tag;
    }

    public void report(String eventName, HashMap<String, Object> values) {
        Logger.i("AdManager report " + eventName + " " + values);
        trackEvent(eventName, values);
    }

    public void trackEvent(String eventName, Map<String, Object> values) {
        if (mDebug) {
            Log.d(mLogTag, "track " + eventName + " " + values);
        }
        AppsFlyerLib.getInstance().logEvent(mContext, eventName, values);
    }

    public void trackRegistration(Map<String, Object> values) {
        trackEvent("af_complete_registration", values);
    }

    public void trackContentView(Map<String, Object> values) {
        trackEvent("af_content_view", values);
    }

    /** The ids (extra) and the event's value go out as one event; the service takes the three kinds alike. */
    public void trackEventWithIds(String eventName, String eventValue, Map<String, Object> extra) {
        Map<String, Object> values = new HashMap<>(extra);
        values.put("eventValue", eventValue);
        trackEvent(eventName, values);
    }

    public void trackEventWithIdsAd(String eventName, String eventValue, Map<String, Object> extra) {
        trackEventWithIds(eventName, eventValue, extra);
    }

    public void trackEventWithIdsAdCustom(String eventName, String eventValue, Map<String, Object> extra) {
        trackEventWithIds(eventName, eventValue, extra);
    }

    /** The set-up: context, AppsFlyer dev key and device id, Facebook app id. */
    public static class InitBuilder {
        private Context mContext;
        private String mDevKey;
        private String mNdid;
        private String mFacebookAppId;

        public InitBuilder setContext(Context context) {
            mContext = context;
            return this;
        }

        public InitBuilder setAppsFlyerConfig(String devKey, String ndid) {
            mDevKey = devKey;
            mNdid = ndid;
            return this;
        }

        public InitBuilder setFacebookAppId(String facebookAppId) {
            mFacebookAppId = facebookAppId;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }

    public static class InitConfig {
        private final InitBuilder mBuilder;

        InitConfig(InitBuilder builder) {
            mBuilder = builder;
        }

        /** Hands the set-up to the AdManager, which start() then starts. */
        public AdManager init() {
            sInstance.mContext = mBuilder.mContext;
            sInstance.mDevKey = mBuilder.mDevKey;
            sInstance.mNdid = mBuilder.mNdid;
            sInstance.mFacebookAppId = mBuilder.mFacebookAppId;
            return sInstance;
        }
    }
}
