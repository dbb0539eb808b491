/*
 * Asks the user to turn on location through Google Play services settings. Construction builds a
 * settings request in a coroutine and stores it in locationSettingsRequest, and turnGPSOn later
 * reads it on the main dispatcher. If GPS is already on, the listener is called at once. Otherwise
 * the settings client checks the request and calls the listener on success, or shows the system
 * resolution dialog or a toast on failure. The context must be an Activity, because both result
 * listeners and the resolution cast it.
 */
package weather.forecast.weatherchannel.liveweatherapp.utils

import android.app.Activity
import android.content.ContentValues.TAG
import android.content.Context
import android.content.IntentSender.SendIntentException
import android.location.LocationManager
import android.util.Log
import android.widget.Toast
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority.PRIORITY_HIGH_ACCURACY
import com.google.android.gms.location.SettingsClient
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch

class LocationUtil(val context: Context) {

    companion object {
        /**
         * Shared by all instances: high-accuracy requests with a 1000 ms interval, used only to
         * describe the settings the app needs.
         */
        val locationRequest: LocationRequest? =
            LocationRequest.Builder(PRIORITY_HIGH_ACCURACY, 1000).build()
    }

    val settingsClient: SettingsClient = LocationServices.getSettingsClient(context)
    var locationSettingsRequest: LocationSettingsRequest? = null
    val locationManager: LocationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    init {
        scope.launch {
            val builder = LocationSettingsRequest.Builder()
            locationRequest?.let { builder.addLocationRequest(it) }
            locationSettingsRequest = builder.build()
        }
    }

    fun turnGPSOn(onLocationOnListener: OnLocationOnListener?) {
        scope.launch(Main) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                onLocationOnListener?.locationStatus()
            } else {
                // Until the init coroutine has set the request, it is null and this branch does
                // nothing.
                locationSettingsRequest?.let { locationSettingsRequest ->
                    settingsClient.checkLocationSettings(locationSettingsRequest)
                        .addOnSuccessListener(context as Activity) {
                            onLocationOnListener?.locationStatus()
                        }
                        .addOnFailureListener(context as Activity) { e ->
                            when ((e as ApiException).statusCode) {
                                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                                    val rae = e as ResolvableApiException
                                    // Shows the system dialog. Its result reaches the Activity
                                    // with request code 90, and the listener is not called.
                                    rae.startResolutionForResult(context as Activity, 90)
                                } catch (sie: SendIntentException) {
                                    Log.i(TAG, "PendingIntent unable to execute request.")
                                }
                                // The settings can't be fixed from a dialog here, so the user is
                                // told to change them by hand.
                                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                                    val errorMessage =
                                        "Enable location services from settings."
                                    Log.e(TAG, errorMessage)
                                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG)
                                        .show()
                                }
                            }
                        }
                }
            }

        }
    }

    interface OnLocationOnListener {
        fun locationStatus()
    }
}
