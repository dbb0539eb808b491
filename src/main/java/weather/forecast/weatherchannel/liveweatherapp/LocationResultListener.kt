/*
 * Handles location results for MainActivity. When the last-known-location task completes, it first
 * deals with notification permission. If there is a fix, it stores the coordinates in the view
 * model, tinyDB, MainActivity statics and the shared current values. It then starts the current,
 * weather and five-day loads, view setup and the address lookup. Without a fix it asks for one
 * fresh high-accuracy update sent to the activity's locationCallback. A successful
 * location-settings check is passed on as a location status call.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.annotation.SuppressLint
import android.location.Location
import android.os.Build
import android.os.Looper
import android.util.Log

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

import weather.forecast.weatherchannel.liveweatherapp.utils.LocationUtil
import weather.forecast.weatherchannel.liveweatherapp.utils.currentLat
import weather.forecast.weatherchannel.liveweatherapp.utils.currentLon
import weather.forecast.weatherchannel.liveweatherapp.utils.getFusedLocationProviderClient
import weather.forecast.weatherchannel.liveweatherapp.utils.requestAndroid13NotificationPermission
import weather.forecast.weatherchannel.liveweatherapp.utils.sharedPreferences
import weather.forecast.weatherchannel.liveweatherapp.utils.tinyDB

/**
 * The target is cast when used: it must be a MainActivity for onComplete and a
 * LocationUtil.OnLocationOnListener for onSuccess, or a ClassCastException is thrown.
 */
internal class LocationResultListener(
    private val target: Any
) : OnSuccessListener<LocationSettingsResponse>,
    OnCompleteListener<Location> {

    @SuppressLint("MissingPermission")
    override fun onComplete(task: Task<Location>) {
        (target as MainActivity).run {
            // The permission prompt runs on every completion, before the location is looked at and
            // whatever the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestAndroid13NotificationPermission(
                    context = this,
                    onGranted = NotificationGrantedAction(this),
                    onDenied = NotificationDeniedAction(this),
                    onPermanentDenied = NotificationDeniedAgainAction(this)
                )
            } else {
                // Below Android 13 no runtime permission is needed, so notifications are marked on
                // straight away.
                sharedPreferences.notification = true

            }
            // A failed task, like a null location (no last fix is known), is handled by the else
            // branch.
            val location = if (task.isSuccessful) task.result else null
            if (location != null) {
                val lat = location.latitude
                val lon = location.longitude
                // Current conditions are requested from the raw fix before any value is stored.
                observeCurrentResponse(lat, lon)
                Log.d("MAIN_ACTIVITY", "getLastLocation: $lat $lon")
                viewModel.coordinates.value = Pair(lat, lon)
                // Stored as text, so a latitude of 12.5 is saved as "12.5".
                tinyDB.putString("CURRENT_LAT", "$lat")
                tinyDB.putString("CURRENT_LON", "$lon")
                MainActivity.currentLocationLat = lat
                MainActivity.currentLocationLon = lon
                // Copies into the shared currentLat and currentLon, which the next two loads are
                // given.
                currentLat = MainActivity.currentLocationLat
                currentLon = MainActivity.currentLocationLon
                observeWeatherResponse(currentLat, currentLon)
                observeFiveDayResponse(currentLat, currentLon)
                viewInit()
                fetchCurrentAddress(lat, lon)

            } else {
                // One high-accuracy fix, as soon as one comes: no interval, a single update.
                val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 0L)
                    .setMinUpdateIntervalMillis(0L)
                    .setMaxUpdates(1)
                    .build()
                // Updates are delivered on a Looper; on a thread without one, no request is made
                // and this completion has no effect.
                val myLooper = Looper.myLooper()
                if (myLooper != null) {
                    getFusedLocationProviderClient()
                        .requestLocationUpdates(locationRequest, locationCallback, myLooper)
                }
            }
        }
    }

    /**
     * The response itself is not read; success alone triggers the status call.
     */
    override fun onSuccess(response: LocationSettingsResponse?) {
        (target as LocationUtil.OnLocationOnListener?)?.locationStatus()
    }
}
