package com.wellevia.activity;

import android.content.Context;

import java.util.List;

/**
 * Settings the game may change after init, returned by ActivitySDK.configAPI().
 */
public class ActivityConfigAPI {
    String mActivityDomain;
    String mBoardMaterialHost;
    String mMomentDomain;
    String mLanguage;
    String mWosDomain;

    public void setActivityDomain(String host) {
        mActivityDomain = host;
    }

    public void setBoardMaterialHost(String host) {
        mBoardMaterialHost = host;
    }

    public void setMomentDomain(String host) {
        mMomentDomain = host;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setCosAuditHost(String host) {
        // joined by the cos issue
    }

    public void setWosDomain(String host) {
        mWosDomain = host;
    }

    public void setReadExternalStoragePermissionNameResId(Context context, int permissionType, List<String> resIds) {
        // joined by the permissions issue
    }

    public void openAndroid13PermissionName(boolean open) {
        // joined by the permissions issue
    }
}
