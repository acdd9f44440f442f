package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen with no view of its own that asks the system for the permissions in its intent and
 * hands the answer to PermissionHelper.
 */
public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onGrantResult(permissions, grantResults);
        finish();
    }
}
