/*
 * Condition code, 0 by default, made Parcelable so it can travel in a Bundle.
 */
package weather.forecast.weatherchannel.liveweatherapp.search.models

import android.os.Parcelable

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Condition(
    var code: Int = 0,
): Parcelable
