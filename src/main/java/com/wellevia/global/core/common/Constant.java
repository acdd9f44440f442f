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

    /** The pay channel: Honor's IAP on the Honor build (as isHonor), else the payment gateway. */
    public static int getPayType(Context context) {
        return isHonor(context) ? PayInfo.HONOR.type : PayInfo.GATEWAY.type;
    }

    /** Each pay type with the icon (drawable name) and text (string name) the pay choice shows. */
    public enum PayInfo {
        GATEWAY(1, "global_lib_pay_gateway_icon", "global_lib_pay_gateway"),
        HONOR(2, "global_lib_pay_honor_icon", "global_lib_pay_honor");

        final int type;
        private final String icon;
        private final String text;

        PayInfo(int type, String icon, String text) {
            this.type = type;
            this.icon = icon;
            this.text = text;
        }

        public static PayInfo getPayInfoValue(int payType) {
            return payType == HONOR.type ? HONOR : GATEWAY;
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }
    }

    public static String getChannelId(Context context) {
        return ConfigReader.getString(context, "channelId");
    }

    /** The platform number: it doubles as the channel id. */
    public static String getPlatform(Context context) {
        return getChannelId(context);
    }

    public static String getAppVersion(Context context) {
        return DeviceInfoUtils.getAppVersion(context);
    }

    public static int getMediaId(Context context) {
        return Integer.parseInt(ConfigReader.getString(context, "mediaId"));
    }
}
