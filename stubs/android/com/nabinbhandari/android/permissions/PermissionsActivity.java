// Part of the stand-in for nabinbhandari's Android-Permissions: the screen that asks for the
// permissions and hands the answer to the waiting handler.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public final class PermissionsActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";

    /** The handler of the request this activity makes. */
    static PermissionHandler pending;

    private ArrayList<String> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        requestPermissions(permissions.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        PermissionHandler handler = pending;
        pending = null;
        finish();
        if (handler != null) {
            Permissions.answer(this, permissions, grantResults.length > 0, handler);
        }
    }
}
