package com.wellevia.activity;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        mCosAuditHost = host;
    }

    private String mCosAuditHost;

    public void setWosDomain(String host) {
        mWosDomain = host;
    }

    /** Permission type -> the Android permissions the game named for it. */
    private final Map<Integer, List<String>> mPermissionNames = new HashMap<>();
    private boolean mAndroid13PermissionName;

    /** The permissions a type asks for; each entry is a permission name or a string resource id holding one. */
    public void setReadExternalStoragePermissionNameResId(Context context, int permissionType, List<String> resIds) {
        List<String> names = new ArrayList<>();
        for (String id : resIds) {
            names.add(TextUtils.isDigitsOnly(id) ? context.getString(Integer.parseInt(id)) : id);
        }
        mPermissionNames.put(permissionType, names);
    }

    /** From Android 13 on, the album type asks for the media permissions instead of the storage one. */
    public void openAndroid13PermissionName(boolean open) {
        mAndroid13PermissionName = open;
    }

    /** The Android permissions of one of ActivitySDK's permission types; null for an unknown type. */
    String[] permissionNames(int permissionType) {
        if (permissionType == ActivitySDK.PERMISSION_ALBUM && mAndroid13PermissionName && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        if (mPermissionNames.containsKey(permissionType)) {
            return mPermissionNames.get(permissionType).toArray(new String[0]);
        }
        switch (permissionType) {
            case ActivitySDK.PERMISSION_CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case ActivitySDK.PERMISSION_MICROPHONE:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case ActivitySDK.PERMISSION_ALBUM:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            case ActivitySDK.PERMISSION_SAVE_ALBUM:
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return null;
        }
    }
}
