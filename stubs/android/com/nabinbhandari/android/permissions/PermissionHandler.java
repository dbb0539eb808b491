// Stand-in for nabinbhandari's Android-Permissions PermissionHandler: the callbacks of a
// permission check. Java, so the app's overrides may take nullable parameters.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public abstract class PermissionHandler {
    /** Every permission asked for is granted. */
    public abstract void onGranted();

    /** Some permissions were denied. By default shows a short "Permission Denied." toast. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        if (context != null) {
            Toast.makeText(context, "Permission Denied.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Some permissions were blocked earlier, so none were asked for. Returns whether the call was
     * handled; by default it does nothing and returns false.
     */
    public boolean onBlocked(Context context, ArrayList<String> blockedList) {
        return false;
    }

    /**
     * Some permissions were denied for good just now ("don't ask again"). By default passes the
     * denied ones to onDenied.
     */
    public void onJustBlocked(Context context, ArrayList<String> justBlockedList,
            ArrayList<String> deniedPermissions) {
        onDenied(context, deniedPermissions);
    }
}
