package com.wellevia.global.base.utils;

import android.widget.Toast;

import com.wellevia.global.base.AppContextHolder;

public class ToastUtils {

    /** Shows the text as a short toast. */
    public static void show(String text) {
        showMessage(text);
    }

    /** Shows the server's message as a short toast. */
    public static void showMessage(String message) {
        Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
