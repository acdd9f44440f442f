package com.wellevia.global.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.wellevia.global.base.res.ResourceUtil;

/**
 * The login screens' skin: a drawable or colour named by a skin key wins over the screen's
 * default one when the app ships it.
 */
public class SkinUtils {

    public static Drawable getSkinDrawable(Context context, String skinKey, String defaultName) {
        int id = ResourceUtil.getDrawableId(context, skinKey);
        return getDrawable(context, id != 0 ? id : ResourceUtil.getDrawableId(context, defaultName));
    }

    /** The same as getSkinDrawable (the name the APJ screens use). */
    public static Drawable getDrawable(Context context, String skinKey, String defaultName) {
        return getSkinDrawable(context, skinKey, defaultName);
    }

    public static int getSkinColor(Context context, String skinKey, String defaultName) {
        int id = ResourceUtil.getColorId(context, skinKey);
        return getColor(context, id != 0 ? id : ResourceUtil.getColorId(context, defaultName));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
