package com.wellevia.global.core.moudle.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.wellevia.permission.R;

/**
 * Asks the user for a permission that is granted in the system settings: a dialog with the tip
 * and buttons to open the settings screen or to refuse.
 */
public class PermissionHelper {

    public interface ResultListener {
        /** 0: granted; otherwise not granted. */
        void onResult(int result);
    }

    /**
     * tips: the request text, the retry text and the refused text. The settings button opens
     * settingsAction for this app; the user grants there, so this request reports 1 (not granted
     * now). Cancel shows the refused text and reports -1.
     */
    public static void request(Context context, String[] tips, String title, String settingsAction, ResultListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(tips[0]).setCancelable(false)
                .setPositiveButton(R.string.wellevia_permission_perm_setting, (d, w) -> {
                    context.startActivity(new Intent(settingsAction, Uri.parse("package:" + context.getPackageName())));
                    listener.onResult(1);
                })
                .setNegativeButton(R.string.wellevia_permission_perm_cancel, (d, w) -> {
                    new AlertDialog.Builder(context).setMessage(tips[2])
                            .setPositiveButton(R.string.wellevia_permission_perm_confirm, null).show();
                    listener.onResult(-1);
                }).show();
    }
}
