// Stand-in for nabinbhandari's Android-Permissions: checks runtime permissions and asks for the
// missing ones through the activity's ActivityResultRegistry. The rationale is not shown.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class Permissions {
    /** Preferences file that remembers the permissions the user blocked. */
    static final String PREFS = "stand_in_permissions";

    private static final AtomicInteger requestCount = new AtomicInteger();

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
        } else if (context instanceof ComponentActivity) {
            request((ComponentActivity) context, missing, handler, blockedPrefs);
        } else {
            handler.onDenied(context, missing);
        }
    }

    private static void request(ComponentActivity activity, ArrayList<String> missing,
            PermissionHandler handler, SharedPreferences blockedPrefs) {
        String key = "stand_in_permissions#" + requestCount.incrementAndGet();
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register(key,
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher.get().unregister();
                    ArrayList<String> denied = new ArrayList<>();
                    ArrayList<String> justBlocked = new ArrayList<>();
                    for (String permission : missing) {
                        if (Boolean.TRUE.equals(result.get(permission))
                                || isGranted(activity, permission)) {
                            continue;
                        }
                        denied.add(permission);
                        // An empty result means the request was cancelled, not answered.
                        if (!result.isEmpty() && !ActivityCompat
                                .shouldShowRequestPermissionRationale(activity, permission)) {
                            justBlocked.add(permission);
                        }
                    }
                    if (denied.isEmpty()) {
                        handler.onGranted();
                    } else if (!justBlocked.isEmpty()) {
                        SharedPreferences.Editor editor = blockedPrefs.edit();
                        for (String permission : justBlocked) {
                            editor.putBoolean(permission, true);
                        }
                        editor.apply();
                        handler.onJustBlocked(activity, justBlocked, denied);
                    } else {
                        handler.onDenied(activity, denied);
                    }
                }));
        launcher.get().launch(missing.toArray(new String[0]));
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
