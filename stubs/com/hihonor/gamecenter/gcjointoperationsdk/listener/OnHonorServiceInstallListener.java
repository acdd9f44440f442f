package com.hihonor.gamecenter.gcjointoperationsdk.listener;

/**
 * Stand-in for the Honor game-centre joint-operation SDK (an outside SDK): the outcome of installing the Honor service.
 */
public interface OnHonorServiceInstallListener {
    void onCancel();

    void onError();

    void onSuccess();
}
