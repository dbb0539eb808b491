/*
 * Reverse-geocodes a coordinate pair into an English-locale address and copies its sublocality and
 * locality into tinyDB, the view model, MainActivity's static search fields and the shared city
 * and country values. Only the first match is read, and a null or empty result changes nothing.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.location.Geocoder

import java.util.Locale

import weather.forecast.weatherchannel.liveweatherapp.utils.city
import weather.forecast.weatherchannel.liveweatherapp.utils.country
import weather.forecast.weatherchannel.liveweatherapp.utils.tinyDB

internal suspend fun MainActivity.fetchAddressLocation(lat: Double, lon: Double) {
    val geocoder = Geocoder(
        this,
        Locale.ENGLISH
    )
    val addresses = geocoder.getFromLocation(lat, lon, 1)
    addresses?.takeIf { it.isNotEmpty() }?.let { adr ->
        this.tinyDB.putString(
            "widget.city",
            adr[0].subLocality + " " + adr[0].locality
        )

        // Only this pair swaps a missing name for placeholder text; the strings built before and
        // after it join the raw values.
        viewModel.location.value = Pair(
            adr[0].subLocality ?: "Enter search",
            adr[0].locality ?: "here"
        )
        MainActivity.searchArea = adr[0].subLocality
        city = adr[0].subLocality
        MainActivity.searchCity = adr[0].locality
        country = adr[0].locality
        // postValue delivers asynchronously, while the assignment above sets the value at once.
        viewModel.city.postValue("${adr[0].subLocality} ${adr[0].locality}")
    }

}
