/*
 * Location helpers: one checks whether GPS or network location is enabled, and the other starts
 * the turn-on flow of LocationUtil.
 */
package weather.forecast.weatherchannel.liveweatherapp.utils

import android.content.Context
import android.location.LocationManager

/**
 * Returns true if Location Service is On
 */
fun Context.isLocationEnabled(): Boolean {
    val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
        LocationManager.NETWORK_PROVIDER
    )
}


fun Context.showLocationDialog() {

    val locationUtil = LocationUtil(this)

    // The Context must be an Activity, and the empty listener ignores success.
    locationUtil.turnGPSOn(object : LocationUtil.OnLocationOnListener {
        override fun locationStatus() {}
    })

}
