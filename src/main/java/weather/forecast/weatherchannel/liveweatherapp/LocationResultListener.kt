package weather.forecast.weatherchannel.liveweatherapp

import android.annotation.SuppressLint
import android.location.Location
import android.os.Build
import android.os.Looper
import android.util.Log

import androidx.room.InvalidationLiveDataContainer

import com.google.android.gms.common.api.internal.ListenerHolder
import com.google.android.gms.common.api.internal.RegistrationMethods
import com.google.android.gms.common.api.internal.zach
import com.google.android.gms.common.api.internal.zaci
import com.google.android.gms.common.api.internal.zack
import com.google.android.gms.common.api.internal.zacl
import com.google.android.gms.common.api.internal.zaf
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.location.zzbo
import com.google.android.gms.internal.location.zzbp
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

import java.util.Objects

import weather.forecast.weatherchannel.liveweatherapp.utils.LocationUtil
import weather.forecast.weatherchannel.liveweatherapp.utils.currentLat
import weather.forecast.weatherchannel.liveweatherapp.utils.currentLon
import weather.forecast.weatherchannel.liveweatherapp.utils.fusedLocationProviderClient
import weather.forecast.weatherchannel.liveweatherapp.utils.locationRequest
import weather.forecast.weatherchannel.liveweatherapp.utils.requestAndroid13NotificationPermission
import weather.forecast.weatherchannel.liveweatherapp.utils.sharedPreferences
import weather.forecast.weatherchannel.liveweatherapp.utils.tinyDB

/**
 * The target must be a MainActivity for onComplete, otherwise the cast throws. For onSuccess it
 * must be a LocationUtil.OnLocationOnListener.
 */
internal class LocationResultListener(
    private val target: Any
) : OnSuccessListener<LocationSettingsResponse>,
    OnCompleteListener<Location> {

    @SuppressLint("MissingPermission")
    override fun onComplete(p0: Task<Location>) {
        (target as MainActivity).run {
            // Android 13 and later need a runtime notification permission. Older versions have
            // none, so the setting is stored as enabled without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestAndroid13NotificationPermission(
                    activity = this,
                    granted = NotificationGrantedAction(this),
                    denied = NotificationDeniedAction(this),
                    deniedWithDoNotAskAgain = NotificationDeniedAgainAction(this)
                )
            } else {
                sharedPreferences.setNotification(true)

            }
            // Task.getResult throws if the task failed. A null location means no last fix is
            // known, and the else branch handles that case.
            val location = p0.result
            if (location != null) {
                val lat = location.latitude
                val lon = location.longitude
                observeCurrentResponse(lat, lon)
                Log.d("MAIN_ACTIVITY", "getLastLocation: $lat $lon")
                viewModel.coordinates.value = Pair(lat, lon)
                // The coordinates are stored as strings, so readers must parse them back into
                // numbers.
                tinyDB.putString("CURRENT_LAT", "$lat")
                tinyDB.putString("CURRENT_LON", "$lon")
                currentLocationLat = lat
                currentLocationLon = lon
                // The shared coordinates must be set before the observers below, which read them.
                currentLat = currentLocationLat
                currentLon = currentLocationLon
                observeWeatherResponse(currentLat, currentLon)
                observeFiveDayResponse(currentLat, currentLon)
                // Runs after the observers are started and before the address lookup.
                viewInit()
                fetchCurrentAddress(lat = lat, lon = lon)

            } else {
                // Throws if no request has been created yet.
                val locationRequest = locationRequest!!
                locationRequest.apply {
                    zza = Priority.PRIORITY_HIGH_ACCURACY
                    // Both comparisons read zzb before it is reset to 0L. They must stay above
                    // that reset.
                    if (zzc == zzb / 6) {
                        zzc = 0L
                    }
                    if (zzi == zzb) {
                        zzi = 0L
                    }
                    zzb = 0L
                    zzc = 0L
                    zzf = 1
                }
                val myLooper = Looper.myLooper()
                // A thread without a Looper registers nothing, and no update arrives.
                if (myLooper != null) {
                    val fusedLocationProviderClient =
                        this.fusedLocationProviderClient as zzbp
                    val lis = locationCallback
                    // Throws if locationCallback is null, before any registration is attempted.
                    Preconditions.checkNotNull(lis, "Listener must not be null")
                    val zzci = ListenerHolder(myLooper, lis)
                    val activityLifecycleObserver = zzbo(fusedLocationProviderClient, zzci)
                    val invalidationLiveDataContainer =
                        InvalidationLiveDataContainer(activityLifecycleObserver, locationRequest)
                    val builder = RegistrationMethods.Builder<Any>()
                    builder.zaa = invalidationLiveDataContainer
                    builder.zab = activityLifecycleObserver
                    builder.zad = zzci
                    builder.zag = 2436
                    // The key comes from the holder. It is checked so that registration and
                    // unregistration share a non-null key.
                    val key = builder.zad.zac
                    Preconditions.checkNotNull(key, "Key must not be null")
                    val zackRegistrationMethods = zack(builder, builder.zad, builder.zag)
                    val zacl = zacl(builder, key)
                    Preconditions.checkNotNull(
                        builder.zad.zac,
                        "Listener has already been released."
                    )
                    val googleApi = fusedLocationProviderClient.zaa
                    Objects.requireNonNull(googleApi)
                    val taskCompletionSource = TaskCompletionSource<Any>()
                    // The task source is handed over here and completed later, when registration
                    // succeeds or fails.
                    googleApi.zaL(
                        taskCompletionSource,
                        builder.zag,
                        fusedLocationProviderClient
                    )
                    val zafRegistrationMethods = zaf(
                        zaci(zackRegistrationMethods, zacl),
                        taskCompletionSource
                    )
                    val handler = googleApi.zat
                    // Registration runs on the handler's thread, not inside this call.
                    handler.sendMessage(
                        handler.obtainMessage(
                            8,
                            zach(
                                zafRegistrationMethods,
                                googleApi.zao.get(),
                                fusedLocationProviderClient
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * A null target is skipped. A target of another type still throws a ClassCastException.
     */
    override fun onSuccess(p0: LocationSettingsResponse?) {
        (target as LocationUtil.OnLocationOnListener?)?.locationStatus()
    }
}
