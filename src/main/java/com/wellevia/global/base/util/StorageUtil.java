package com.wellevia.global.base.util;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps its larger cache files: the app's external cache dir, or the internal one
 * when no external storage is mounted.
 */
public class StorageUtil {

    public static File getStorageDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
