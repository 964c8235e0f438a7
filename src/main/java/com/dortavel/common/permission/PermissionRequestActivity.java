/*
 * Shows the system permission dialog for the permissions in its intent. When the answer arrives,
 * it writes each result into the map from the same intent, returns that map as the activity result
 * and finishes.
 */
package com.dortavel.common.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.HashMap;

/**
 * A window-less screen that asks for the permissions PermissionUtils hands it and returns the
 * answer to the screen that asked, as described in PermissionUtils.
 */
public class PermissionRequestActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RESULTS = "results";
    private static final int REQUEST_CODE = 1;

    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Asks only on a fresh start; after recreation savedInstanceState is non-null, so the
        // request already made is not repeated.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        // The map is read from the intent extra, so any entries the caller put in it are kept
        // beside the new answers.
        HashMap<String, Object> results = (HashMap<String, Object>) getIntent().getSerializableExtra(EXTRA_RESULTS);
        // Each asked permission is first marked denied and then overwritten with the system's
        // answer, so a permission the system did not report stays denied.
        for (String permission : permissions) {
            results.put(permission, PackageManager.PERMISSION_DENIED);
        }
        // Stops at the shorter of the two arrays.
        for (int i = 0; i < names.length && i < grantResults.length; i++) {
            results.put(names[i], grantResults[i]);
        }
        // These bundle keys are the ones PermissionUtils documents for callers.
        Bundle bundle = new Bundle();
        bundle.putStringArray("permission", permissions);
        bundle.putSerializable("result", new PermissionResult(results));
        setResult(RESULT_OK, new Intent().putExtra("data", bundle));
        finish();
    }
}
