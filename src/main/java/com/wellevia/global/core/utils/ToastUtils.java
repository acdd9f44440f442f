package com.wellevia.global.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.config.reader.ConfigReader;

/**
 * Checks that the app's own keys match the server's. A key the server does not give is not
 * compared.
 */
public class ToastUtils {

    public static boolean isFacebookIdConsistent(Context context, String serverId) {
        return TextUtils.isEmpty(serverId) || serverId.equals(ConfigReader.getString(context, "facebook_app_id"));
    }

    public static boolean isAppsFlyerKeyConsistent(Context context, String serverKey) {
        return TextUtils.isEmpty(serverKey) || serverKey.equals(ConfigReader.getString(context, "af_dev_key"));
    }
}
