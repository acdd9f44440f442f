package com.wellevia.gateway.core.bean.param;

/**
 * Stand-in for the payment gateway SDK's init parameters (an outside SDK): holds what the SDK
 * gives it.
 */
public class InitParam {
    private int appId;
    private String privateKey;
    private DfgaParam dfgaParam;
    private String deviceId;
    private boolean debug;
    private String domain;

    /** The analytics ids the gateway reports with. */
    public static class DfgaParam {
        private final String adId;
        private final String afId;
        private final Integer channelId;
        private final String channel;
        private final String appVersion;
        private final String dfgaKey;
        private final String dfgaSecret;

        public DfgaParam(String adId, String afId, Integer channelId, String channel, String appVersion, String dfgaKey, String dfgaSecret) {
            this.adId = adId;
            this.afId = afId;
            this.channelId = channelId;
            this.channel = channel;
            this.appVersion = appVersion;
            this.dfgaKey = dfgaKey;
            this.dfgaSecret = dfgaSecret;
        }
    }

    public String getDomain() {
        return domain;
    }

    public static class Builder {
        private final InitParam mParam = new InitParam();

        public Builder setAppId(int appId) {
            mParam.appId = appId;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            mParam.privateKey = privateKey;
            return this;
        }

        public Builder setDfgaParam(DfgaParam dfgaParam) {
            mParam.dfgaParam = dfgaParam;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            mParam.deviceId = deviceId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mParam.debug = debug;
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
