// Stand-in for nabinbhandari's Android-Permissions: checks runtime permissions and asks for the
// missing ones from a small activity of its own. The rationale is not shown.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class Permissions {
    /** Preferences file that remembers the permissions the user blocked. */
    static final String PREFS = "stand_in_permissions";

    private Permissions() {
    }

    public static void check(Context context, String[] permissions, String rationale,
            PermissionHandler handler) {
        SharedPreferences blockedPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        ArrayList<String> missing = new ArrayList<>();
        ArrayList<String> blocked = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(context, permission)) {
                // Granted since (e.g. in the system settings): no longer blocked.
                blockedPrefs.edit().remove(permission).apply();
            } else {
                missing.add(permission);
                if (blockedPrefs.getBoolean(permission, false)) {
                    blocked.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
        } else if (!blocked.isEmpty()) {
            handler.onBlocked(context, blocked);
        } else {
            request(context, missing, handler);
        }
    }

    /** Asks through PermissionsActivity, so the result reaches no other activity. */
    private static void request(Context context, ArrayList<String> missing, PermissionHandler handler) {
        PermissionsActivity.pending = handler;
        context.startActivity(new Intent(context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, missing)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Stores the just-blocked ones and tells the handler the outcome of a request. */
    static void answer(Context context, ArrayList<String> missing, boolean answered, PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        ArrayList<String> justBlocked = new ArrayList<>();
        SharedPreferences.Editor blocked = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String permission : missing) {
            if (isGranted(context, permission)) {
                continue;
            }
            denied.add(permission);
            // A request that was cancelled, not answered, blocks nothing.
            if (answered && context instanceof Activity
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                justBlocked.add(permission);
                blocked.putBoolean(permission, true);
            }
        }
        blocked.apply();
        if (denied.isEmpty()) {
            handler.onGranted();
        } else if (!justBlocked.isEmpty()) {
            handler.onJustBlocked(context, justBlocked, denied);
        } else {
            handler.onDenied(context, denied);
        }
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
