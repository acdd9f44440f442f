package com.wellevia.global.base.res;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtil {

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
