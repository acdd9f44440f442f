package com.wellevia.activity.video.live;

/**
 * A live show to open: the stream's url and the share of the screen height the player takes.
 */
public class LiveShowConfig {
    public String liveUrl;
    public int playerScreenPercent;

    public static class Builder {
        private final LiveShowConfig mConfig = new LiveShowConfig();

        public Builder setLiveUrl(String url) {
            mConfig.liveUrl = url;
            return this;
        }

        public Builder setPlayerScreenPercent(int percent) {
            mConfig.playerScreenPercent = percent;
            return this;
        }

        public LiveShowConfig build() {
            return mConfig;
        }
    }
}
