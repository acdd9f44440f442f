/*
 * Collects analytics settings through a chained builder; build keeps only the task id and UUID
 * callback as fields and folds every other setting into the text toString returns, so no getter
 * reads them back.
 */
package com.wellevia.dfga.sdk;

/**
 * Stand-in for the DFGA analytics SDK's app settings (what an app reports under and where to).
 */
public class DfgaConfig {
    final int taskId;
    final IDfgaCommonCallback<String> onGetUUID;
    private final String mText;

    private DfgaConfig(Builder b) {
        taskId = b.taskId;
        onGetUUID = b.onGetUUID;
        mText = "task " + b.taskId + " " + b.taskVersion + ", app " + b.appId + "/" + b.oneAppId + ", channel " + b.channelId
                + ", platform " + b.platform + ", media " + b.mediaId + ", " + b.accessType + ", adId " + b.adId
                + ", afId " + b.afId + ", logs " + b.clientLogDomain + " " + b.logxDomain + ", debug " + b.debugMode;
    }

    @Override
    public String toString() {
        return mText;
    }

    public static class Builder {
        private int taskId;
        private int appId;
        private int oneAppId;
        private Integer channelId;
        private String platform;
        private int mediaId;
        private String taskVersion;
        private AccessType accessType;
        private String adId;
        private String afId;
        private String clientLogDomain;
        private String logxDomain;
        private IDfgaCommonCallback<String> onGetUUID;
        private boolean debugMode;

        public Builder setTaskId(int taskId) { this.taskId = taskId; return this; }
        public Builder setAppId(int appId) { this.appId = appId; return this; }
        public Builder setOneAppId(int oneAppId) { this.oneAppId = oneAppId; return this; }
        public Builder setChannelId(Integer channelId) { this.channelId = channelId; return this; }
        public Builder setPlatform(String platform) { this.platform = platform; return this; }
        public Builder setMediaId(int mediaId) { this.mediaId = mediaId; return this; }
        public Builder setTaskVersion(String taskVersion) { this.taskVersion = taskVersion; return this; }
        public Builder setAccessType(AccessType accessType) { this.accessType = accessType; return this; }
        public Builder setAdId(String adId) { this.adId = adId; return this; }
        public Builder setAfId(String afId) { this.afId = afId; return this; }
        public Builder setClientLogDomain(String domain) { this.clientLogDomain = domain; return this; }
        public Builder setLogxDomain(String domain) { this.logxDomain = domain; return this; }
        public Builder setOnGetUUID(IDfgaCommonCallback<String> callback) { this.onGetUUID = callback; return this; }
        public Builder setDebugMode(boolean debugMode) { this.debugMode = debugMode; return this; }

        public DfgaConfig build() {
            return new DfgaConfig(this);
        }
    }
}
