// Stand-in for com.nabinbhandari.android:permissions (not served): the invisible screen that asks the platform
// for the missing permissions, after a rationale dialog when the platform says one is due.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONALE = "rationale";
    private static final int REQUEST_CODE = 6739;

    private ArrayList<String> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        String rationale = getIntent().getStringExtra(EXTRA_RATIONALE);
        boolean explain = false;
        for (String permission : permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (explain && rationale != null) {
            new AlertDialog.Builder(this)
                    .setTitle(Permissions.options.rationaleDialogTitle)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> request())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> report(permissions))
                    .show();
        } else {
            request();
        }
    }

    private void request() {
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < requested.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(requested[i]);
            }
        }
        // Denied permissions go straight to onDenied. The library can first show a dialog leading
        // to the app's settings, titled by settingsDialogTitle, but this stub never shows it or
        // reads that title.
        report(requested.length == 0 ? permissions : denied);
    }

    /** Tells the handler of the pending check: granted when nothing is denied, else the denied ones. */
    private void report(ArrayList<String> denied) {
        PermissionHandler handler = Permissions.handler;
        Permissions.handler = null;
        if (handler != null) {
            if (denied.isEmpty()) {
                handler.onGranted();
            } else {
                handler.onDenied(this, denied);
            }
        }
        finish();
    }
}
