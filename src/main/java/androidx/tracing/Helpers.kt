/*
 * Checks whether the running app holds a permission by combining the runtime grant with the
 * matching app op, returning a PackageManager or PermissionChecker code instead of throwing. It
 * also wraps kotlinx.serialization's list, map and nullable serializer builders.
 */
package androidx.tracing

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Process

import androidx.core.app.AppOpsManagerCompat
import androidx.core.content.PermissionChecker
import androidx.core.util.ObjectsCompat

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer as BuiltinListSerializer
import kotlinx.serialization.builtins.MapSerializer as BuiltinMapSerializer
import kotlinx.serialization.builtins.nullable

fun checkSelfPermission(context: Context, permission: String): Int {
    val pid = Process.myPid()
    val uid = Process.myUid()
    var packageName = context.packageName
    // A denied runtime grant decides the result at once, and the app op is consulted only after
    // this check passes.
    if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
        return PackageManager.PERMISSION_DENIED
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return PackageManager.PERMISSION_GRANTED
    } else {
        // A permission with no app op is granted on the runtime check alone.
        val op =
            AppOpsManagerCompat.permissionToOp(permission) ?: return PackageManager.PERMISSION_GRANTED
        // With no package name on the context, the first package sharing this uid is used, and a
        // uid with no packages is denied.
        if (packageName == null) {
            val packages = context.packageManager.getPackagesForUid(uid)
            if (packages != null && packages.size > 0) {
                packageName = packages[0]
            } else {
                return PackageManager.PERMISSION_DENIED
            }
        }
        // If the name was looked up above, it no longer equals context.packageName, so the
        // proxy-op branch below is taken.
        val mode = if (uid == Process.myUid() && ObjectsCompat.equals(context.packageName, packageName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                // On API 29 and up, the op is checked for the calling uid and package and then,
                // only if allowed, for this uid and the op package name, so both must allow it.
                var opMode = appOpsManager.checkOpNoThrow(
                    op, Binder.getCallingUid(), packageName
                )
                if (opMode == AppOpsManager.MODE_ALLOWED) {
                    opMode = appOpsManager.checkOpNoThrow(
                        op, uid, context.opPackageName
                    )
                }
                opMode
            } else {
                AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName)
            }
        } else {
            AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName)
        }

        if (mode != AppOpsManager.MODE_ALLOWED) {
            // denied by the app op
            return PermissionChecker.PERMISSION_DENIED_APP_OP
        }
        return PackageManager.PERMISSION_GRANTED
    }
}

fun <T> ListSerializer(serializer: KSerializer<T>): KSerializer<List<T>> = BuiltinListSerializer(serializer)

fun <K, V> MapSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map<K, V>> =
    BuiltinMapSerializer(keySerializer, valueSerializer)

/**
 * Only a non-nullable descriptor is wrapped, so a serializer that already accepts null is returned
 * as is rather than wrapped twice.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> getNullable(serializer: KSerializer<T>): KSerializer<T?> =
    if (!serializer.descriptor.isNullable) serializer.nullable else serializer as KSerializer<T?>
