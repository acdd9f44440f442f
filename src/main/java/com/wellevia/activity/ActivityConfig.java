package com.wellevia.activity;

import java.util.Map;

/**
 * The Activity SDK's settings, given to ActivitySDK.init.
 */
public class ActivityConfig {
    /** App id -> app key of the game; the first entry's key is the app id. */
    public Map<String, String> mSignatureInfo;
    /** Address of the activity back end. */
    public String mActivityHost;
    public String mLanguage;
    /** Set when a game engine (not native code) drives the SDK. */
    public boolean mUseByEngine;
    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;
    public ActivitySDK.OnJsActionListener mOnJsActionListener;

    public static class Builder {
        private final ActivityConfig mConfig = new ActivityConfig();

        public Builder setUseByEngine(boolean useByEngine) {
            mConfig.mUseByEngine = useByEngine;
            return this;
        }

        public ActivityConfig build() {
            return mConfig;
        }
    }
}
