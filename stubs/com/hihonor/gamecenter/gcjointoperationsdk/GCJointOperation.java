package com.hihonor.gamecenter.gcjointoperationsdk;

import android.app.Application;

/**
 * Stand-in for the Honor game-centre joint-operation SDK (an outside SDK; Kotlin companion
 * builder): init keeps the application it is started with.
 */
public class GCJointOperation {
    public static final Companion Companion = new Companion();
    private final boolean mLog;
    private final int mRetries;
    private final long mRetryDelay;
    private Application mApplication;

    private GCJointOperation(boolean log, int retries, long retryDelay) {
        mLog = log;
        mRetries = retries;
        mRetryDelay = retryDelay;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public static final class Companion {
        public Builder builder() {
            return new Builder();
        }
    }

    public static final class Builder {
        private boolean mLog;
        private int mRetries;
        private long mRetryDelay;

        public Builder enableLog(boolean log) {
            mLog = log;
            return this;
        }

        public Builder retry(int retries, long retryDelay) {
            mRetries = retries;
            mRetryDelay = retryDelay;
            return this;
        }

        public GCJointOperation build() {
            return new GCJointOperation(mLog, mRetries, mRetryDelay);
        }
    }
}
