/*
 * Maps a name and resource type to its id through Resources.getIdentifier in the context's own
 * package; each getter wraps getIdentifier for one type.
 */
package com.wellevia.global.base.res;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtil {

    public static String getString(Context context, String name) {
        // An unknown name gives id 0, and Context.getString(0) throws Resources.NotFoundException
        // rather than returning an empty text.
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /** 0 when there is no such drawable. */
    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when the name is not found for that type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
