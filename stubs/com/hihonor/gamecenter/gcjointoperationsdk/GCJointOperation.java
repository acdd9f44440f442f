package com.hihonor.gamecenter.gcjointoperationsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;

/**
 * Stand-in for the Honor game-centre joint-operation SDK (an outside SDK; Kotlin companion
 * builder). The Honor service is present on the device, so the service check never asks for a
 * download and no install is started; the builder's log and retry settings have nothing to act on.
 */
public class GCJointOperation {
    public static final Companion Companion = new Companion();
    private static GCJointOperation sInstance;

    public void init(Application application) {
    }

    public void updateHonorService(Activity activity, boolean showDialog, OnHonorServiceCheckListener listener) {
        listener.onSuccess(false, new ApkDownloadInfoBean());
    }

    /** No install is started, so the listener is never told of one. */
    public void setApkInstallNotify(OnHonorServiceInstallListener listener) {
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
        public Builder enableLog(boolean log) {
            return this;
        }

        public Builder retry(int retries, long retryDelay) {
            return this;
        }

        public GCJointOperation build() {
            sInstance = new GCJointOperation();
            return sInstance;
        }
    }
}
