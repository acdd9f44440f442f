package com.hihonor.gamecenter.gcjointoperationsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;

/**
 * Stand-in for the Honor game-centre joint-operation SDK (an outside SDK; Kotlin companion
 * builder): init keeps the application it is started with. The Honor service is present on the
 * device, so the service check never asks for a download and no install is started.
 */
public class GCJointOperation {
    public static final Companion Companion = new Companion();
    private final boolean mLog;
    private final int mRetries;
    private final long mRetryDelay;
    private Application mApplication;
    private OnHonorServiceInstallListener mInstallListener;
    private static GCJointOperation sInstance;

    private GCJointOperation(boolean log, int retries, long retryDelay) {
        mLog = log;
        mRetries = retries;
        mRetryDelay = retryDelay;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public void updateHonorService(Activity activity, boolean showDialog, OnHonorServiceCheckListener listener) {
        listener.onSuccess(false, new ApkDownloadInfoBean());
    }

    public void setApkInstallNotify(OnHonorServiceInstallListener listener) {
        mInstallListener = listener;
    }

    /** An install's activity result; the stand-in starts no install, so there is none to finish. */
    public void dealInstallResult(int requestCode, int resultCode, Intent data) {
    }

    public static final class Companion {
        /** The instance the builder made (one with default settings if none was built). */
        public GCJointOperation get() {
            return sInstance != null ? sInstance : builder().build();
        }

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
            sInstance = new GCJointOperation(mLog, mRetries, mRetryDelay);
            return sInstance;
        }
    }
}
