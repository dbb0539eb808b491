/*
 * Permission helpers: a check that fine and coarse location are both granted, and a notification
 * permission request that maps library callbacks to optional lambdas.
 */
package weather.forecast.weatherchannel.liveweatherapp.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions

fun Context.hasLocationPermission(): Boolean {
    val permissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    )
    // all needs every entry to be granted, so coarse-only access returns false.
    return permissions.all {
        ContextCompat.checkSelfPermission(
            this, it
        ) == PackageManager.PERMISSION_GRANTED
    }
}

fun requestAndroid13NotificationPermission(
    context: Context,
    onGranted: (() -> Unit)? = null,
    onDenied: (() -> Unit)? = null,
    onPermanentDenied: (() -> Unit)? = null
) {
    // No rationale text is given, and each null callback is simply skipped.
    Permissions.check(context,
        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
        null,
        object : PermissionHandler() {
            override fun onGranted() {
                onGranted?.invoke()
            }

            override fun onDenied(context: Context, deniedPermissions: ArrayList<String>?) {
                onDenied?.invoke()
                // The caller's lambda runs before the library's default denial handling.
                super.onDenied(context, deniedPermissions)
            }

            override fun onBlocked(context: Context, blockedList: ArrayList<String>?): Boolean {
                onPermanentDenied?.invoke()
                // A blocked permission calls onPermanentDenied and then returns true to the
                // library.
                return true
            }

            override fun onJustBlocked(
                context: Context?,
                justBlockedList: ArrayList<String>?,
                deniedPermissions: ArrayList<String>?
            ) {
                super.onJustBlocked(context, justBlockedList, deniedPermissions)
            }
        })
}
