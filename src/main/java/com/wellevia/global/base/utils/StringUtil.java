package com.wellevia.global.base.utils;

import android.webkit.URLUtil;

public class StringUtil {

    /** Whether the text is a web address (http or https). */
    public static boolean isUrl(String text) {
        return URLUtil.isHttpUrl(text) || URLUtil.isHttpsUrl(text);
    }
}
