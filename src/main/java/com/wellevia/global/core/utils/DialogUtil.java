/*
 * Shows an AlertDialog through its own show method and adds nothing else.
 */
package com.wellevia.global.core.utils;

import androidx.appcompat.app.AlertDialog;

public class DialogUtil {

    public static void show(AlertDialog dialog) {
        dialog.show();
    }
}
