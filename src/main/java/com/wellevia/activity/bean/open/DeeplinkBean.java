package com.wellevia.activity.bean.open;

/**
 * A deeplink to open, with the url to fall back on.
 */
public class DeeplinkBean {
    public String deeplink;
    public String url;

    public static class Builder {
        private final DeeplinkBean mBean = new DeeplinkBean();

        public Builder setDeeplink(String deeplink) {
            mBean.deeplink = deeplink;
            return this;
        }

        public Builder setUrl(String url) {
            mBean.url = url;
            return this;
        }

        public DeeplinkBean build() {
            return mBean;
        }
    }
}
