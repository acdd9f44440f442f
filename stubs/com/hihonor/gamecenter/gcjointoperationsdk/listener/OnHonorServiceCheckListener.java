package com.hihonor.gamecenter.gcjointoperationsdk.listener;

import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;

/**
 * Stand-in for the Honor game-centre joint-operation SDK (an outside SDK): the outcome of the Honor service check.
 */
public interface OnHonorServiceCheckListener {
    void onFail(String message);

    void onSuccess(boolean needDownload, ApkDownloadInfoBean apkDownloadInfoBean);
}
