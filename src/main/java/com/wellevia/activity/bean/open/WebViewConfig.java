package com.wellevia.activity.bean.open;

import com.wellevia.activity.ActivitySDK;

import java.util.Map;

/**
 * One web page to open: its url, the parameters added to its query, and who hears it close.
 */
public class WebViewConfig {
    public String url;
    public Map<String, String> params;
    public ActivitySDK.OnWebCompleteListener onWebCompleteListener;

    public static class Builder {
        private final WebViewConfig mConfig = new WebViewConfig();

        public Builder setUrl(String url) {
            mConfig.url = url;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            mConfig.params = params;
            return this;
        }

        public Builder setOnWebCompleteListener(ActivitySDK.OnWebCompleteListener listener) {
            mConfig.onWebCompleteListener = listener;
            return this;
        }

        public WebViewConfig build() {
            return mConfig;
        }
    }
}
