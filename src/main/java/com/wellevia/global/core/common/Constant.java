package com.wellevia.global.core.common;

import android.content.Context;

import com.wellevia.global.base.config.env.AppEnvironment;
import com.wellevia.global.base.config.reader.ConfigReader;
import com.wellevia.global.core.utils.DeviceInfoUtils;

/**
 * The build's settings, from the manifest meta-data.
 */
public class Constant {

    /** An overseas build (meta-data {@code is_overseas}) uses the overseas ad id. */
    public static boolean isOverseas(Context context) {
        return Boolean.parseBoolean(ConfigReader.getString(context, "is_overseas"));
    }

    public static boolean isHonor(Context context) {
        return "honor".equalsIgnoreCase(AppEnvironment.getInstance().getChannelName());
    }

    public static String getChannelId(Context context) {
        return ConfigReader.getString(context, "channelId");
    }

    public static String getAppVersion(Context context) {
        return DeviceInfoUtils.getAppVersion(context);
    }

    public static int getMediaId(Context context) {
        return Integer.parseInt(ConfigReader.getString(context, "mediaId"));
    }
}
