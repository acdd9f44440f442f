/*
 * Reads the version, device and memory facts the SDK reports, and keeps one random id per install
 * in preferences. Where a fact is missing, it returns "" or 0 rather than null.
 */
package com.wellevia.global.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellevia.global.base.util.PrefsStore;

import java.util.UUID;

/**
 * The device's and the app's facts the SDK reports.
 */
public class DeviceInfoUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // A blank PackageInfo lets both callers keep going: the version code becomes 0 and a
            // null versionName becomes "".
            return new PackageInfo();
        }
    }

    public static long getVersionCode(Context context) {
        return packageInfo(context).getLongVersionCode();
    }

    public static String getAppVersion(Context context) {
        String name = packageInfo(context).versionName;
        return name == null ? "" : name;
    }

    /** The system's id of this device for this app (ANDROID_ID). */
    public static String getNdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The SDK's own id of this install, made once and kept. */
    public static String getUdid(Context context) {
        String udid = PrefsStore.getString(context, "preference_param_udid");
        // The first call makes a UUID and stores it, and later calls return the stored one.
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            PrefsStore.putValue(context, "preference_param_udid", udid);
        }
        return udid;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /** 1 is Android. */
    public static int getOsType() {
        return 1;
    }

    public static String getPhoneSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Total memory in MB. */
    public static String getDeviceRam(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Bytes are divided down to whole MB, and the remainder is dropped. For example,
        // 3,900,000,000 / 1,048,576 gives 3719.
        return String.valueOf(info.totalMem / (1024 * 1024));
    }
}
