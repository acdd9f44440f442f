package com.hihonor.gamecenter.gcjointoperationsdk.bean;

/**
 * Stand-in for the Honor game-centre joint-operation SDK (an outside SDK): where the Honor service's APK would be downloaded from.
 */
public class ApkDownloadInfoBean {
}
