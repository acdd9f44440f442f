package com.wellevia.gateway.core.bean.param;

/**
 * Stand-in for the payment gateway SDK's init parameters (an outside SDK): the stand-in acts on the
 * gateway server's domain only; the app, key, device and analytics settings have nothing to act on.
 */
public class InitParam {
    private String domain;

    /** The analytics ids the gateway reports with. */
    public static class DfgaParam {
        public DfgaParam(String adId, String afId, Integer channelId, String channel, String appVersion, String dfgaKey, String dfgaSecret) {
        }
    }

    public String getDomain() {
        return domain;
    }

    public static class Builder {
        private final InitParam mParam = new InitParam();

        public Builder setAppId(int appId) {
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            return this;
        }

        public Builder setDfgaParam(DfgaParam dfgaParam) {
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setDomain(String domain) {
            mParam.domain = domain;
            return this;
        }

        public InitParam build() {
            return mParam;
        }
    }
}
