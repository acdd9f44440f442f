package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.wellevia.permission.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the user for a permission that is granted in the system settings: a dialog with the tip
 * and buttons to open the settings screen or to refuse.
 */
public class PermissionHelper {

    public interface ResultListener {
        /** 0: granted; otherwise not granted. */
        void onResult(int result);
    }

    /** The asked runtime permissions split into granted and refused. */
    public interface GrantListener {
        void onGrant(List<String> granted, List<String> denied);
    }

    private static GrantListener sGrantListener;

    /**
     * Asks the system for the runtime permissions: when all are granted already the listener hears
     * it at once, otherwise PermissionActivity asks and reports through onGrantResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, GrantListener listener) {
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            listener.onGrant(Arrays.asList(permissions), new ArrayList<>());
            return;
        }
        sGrantListener = listener;
        activity.startActivity(new Intent(activity, PermissionActivity.class).putExtra("permissions", permissions));
    }

    static void onGrantResult(String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        GrantListener listener = sGrantListener;
        sGrantListener = null;
        if (listener != null) {
            listener.onGrant(granted, denied);
        }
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
