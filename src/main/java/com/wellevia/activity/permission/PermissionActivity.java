/*
 * request keeps the listener in a static field and starts this activity with the permission type
 * and the names. onCreate asks Android for those names, and the result callback gives the listener
 * the status that ActivitySDK.checkPermissionStatus reports for the type, then finishes. A second
 * request before the result arrives replaces the stored listener.
 */
package com.wellevia.activity.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.wellevia.activity.ActivitySDK;

/**
 * Asks Android for the permissions of one of the SDK's permission types (no screen of its own),
 * reports the type's status afterwards and closes.
 */
public class PermissionActivity extends Activity {
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_NAMES = "names";
    private static ActivitySDK.IRequestPermissionListener sListener;

    public static void request(Activity activity, int permissionType, String[] names, ActivitySDK.IRequestPermissionListener listener) {
        sListener = listener;
        activity.startActivity(new Intent(activity, PermissionActivity.class).putExtra(EXTRA_TYPE, permissionType).putExtra(EXTRA_NAMES, names));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated with saved state, so the permission request is
        // not issued a second time.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_NAMES), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // Cleared before the call so the listener hears at most one result. The grant array is
        // ignored; the type's status is checked again instead.
        ActivitySDK.IRequestPermissionListener listener = sListener;
        sListener = null;
        if (listener != null) {
            listener.onRequestResult(type, ActivitySDK.getInstance().checkPermissionStatus(this, type));
        }
        finish();
    }
}
