/*
 * Renders one successful weather result into the home screen's views and charts. For each emitted
 * WeatherState that has a success payload, it writes the degree symbol, current readings, date,
 * visibility, pressure, condition imagery and the first day's max/min into HomeFragment's views.
 * Units come from HomeFragment.sharedPreference. The first forecast day's hourly list then feeds
 * the wind and temperature charts and a RainAdapter. All per-field work depends on the location's
 * tz_id being present; without it only the search degree label is set.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import android.util.Log

import java.text.DateFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherState
import weather.forecast.weatherchannel.liveweatherapp.utils.getFiveDaysDays
import weather.forecast.weatherchannel.liveweatherapp.utils.loadPhotoUrl
import weather.forecast.weatherchannel.liveweatherapp.utils.scope
import weather.forecast.weatherchannel.liveweatherapp.utils.setBackgroundDay
import weather.forecast.weatherchannel.liveweatherapp.utils.setBackgroundNight
import weather.forecast.weatherchannel.liveweatherapp.utils.setCurrentTemperature
import weather.forecast.weatherchannel.liveweatherapp.utils.setCurrentWindSpeed
import weather.forecast.weatherchannel.liveweatherapp.utils.setDegreeSymbol
import weather.forecast.weatherchannel.liveweatherapp.utils.setIconDay
import weather.forecast.weatherchannel.liveweatherapp.utils.setIconNight
import weather.forecast.weatherchannel.liveweatherapp.utils.setTemperature
import weather.forecast.weatherchannel.liveweatherapp.utils.setUvi
import weather.forecast.weatherchannel.liveweatherapp.utils.text

/**
 * FlowCollector that holds its fragment and writes straight into its views; each emit overwrites
 * the labels and appends to the fragment's days list.
 */
class HomeFragmentInitResponseCollector constructor(private val homeFragment: HomeFragment) : FlowCollector<WeatherState> {
    override suspend fun emit(value: WeatherState) {
        // Emits whose success is null change nothing, because the hourly section below is also
        // gated on success.
        value.success?.let {
            // Only this label update is launched on the Main dispatcher through the shared scope;
            // the rest of emit runs on the caller's context.
            scope.launch(Dispatchers.Main) {
                Log.d("LIFECYCLE_STATE", "HomeFragmentInitResponseCollector: Job Start")
                homeFragment.searchDegrees.text(
                    homeFragment.sharedPreference.temp?.let { temp -> setDegreeSymbol(temp) }
                )
            }

            // tz_id is required both for the date formatting and for the charts, so everything
            // below is skipped when it is absent.
            val tzId = it.location?.tz_id
            if (tzId != null) {
                homeFragment.tvDegree.text(
                    homeFragment.sharedPreference.temp?.let { temp -> setDegreeSymbol(temp) }
                )
                // The forced non-null on temp means a missing temperature unit preference throws
                // here whenever current data exists.
                homeFragment.tvTempCurrent.text(
                    it.current?.let { current ->
                        setCurrentTemperature(
                            current.temp_c,
                            homeFragment.sharedPreference.temp!!
                        )
                    }
                )
                // Appends the dates returned by getFiveDaysDays to the existing list instead of
                // replacing it, so repeated emits keep adding entries.
                homeFragment.days.addAll(
                    getFiveDaysDays(
                        1,
                        "d MMMM, hh:mm a",
                        tzId
                    )
                )

                // Formats the current instant in the location's zone rather than the device's, in
                // English month names.
                val sdf: DateFormat = SimpleDateFormat("d MMMM, hh:mm a", Locale.ENGLISH)
                sdf.timeZone = TimeZone.getTimeZone(tzId)
                homeFragment.tvDate.text(sdf.format(Date()))

                // If the unit or current data is missing, the template shows "Feels like null".
                homeFragment.tvFeelsLike.text("Feels like ${
                    homeFragment.sharedPreference.temp?.let { temp ->
                        it.current?.let { current ->
                            setTemperature(
                                current.feelslike_c, temp
                            )
                        }
                    }
                }")

                // Each missing part collapses to null, which string interpolation renders as the
                // text "null".
                val windSpeed = homeFragment.sharedPreference.windSpeed
                homeFragment.windCurrent.text("${
                    it.current?.let { current ->
                        windSpeed?.let { unit ->
                            setCurrentWindSpeed(
                                current.wind_kph, unit
                            )
                        }
                    }
                }")

                homeFragment.tvHumidityCurrent.text("${it.current?.humidity}%")
                homeFragment.windDirectionCurrent.text(
                    "Now . From ${it.current?.wind_dir}")

                homeFragment.windUnit.text(
                homeFragment.sharedPreference.windSpeed)

                // Both variables read the same preference, so the null check passes only when a
                // visibility unit is stored.
                val userVisibility = homeFragment.sharedPreference.visibility
                val visibility = homeFragment.sharedPreference.visibility
                // Worked example for the mile branch: avgvis_km 10 / 1.609 ≈ 6.2, which prints as
                // "6 mi" with zero fraction digits. An unrecognised unit prints the raw value with
                // "km" and no formatting.
                homeFragment.tvVisibilityCurrent.text("${
                    if (visibility != null && userVisibility != null) {
                        it.forecast?.forecastday?.get(0)?.day?.avgvis_km?.let {
                            val format =
                                NumberFormat.getInstance()
                            format.maximumFractionDigits = 0

                            when (userVisibility) {
                                "kilometer" -> {
                                    "${format.format(it)} km"
                                }
                                "mile" -> {
                                    "${format.format(it / 1.609)} mi"
                                }
                                else -> {
                                    "$it km"
                                }
                            }
                        }
                    } else null
                }")

                // Takes the dew point of the first hour of the first day; get(0) throws if either
                // list is empty.
                homeFragment.tvDewCurrent.text(
                    it.forecast?.forecastday?.get(0)?.hour?.get(0)?.dewpoint_c?.let { d -> setTemperature(d, homeFragment.sharedPreference.temp) })
                // Reads the raw preference with "pascal" as the fallback, so a missing key shows
                // hPa.
                val userPressure =
                    homeFragment.sharedPreference.sharedPreference.getString("pressure", "pascal")
                // Worked example for the psi branch: pressure_mb 1013 / 68.948 ≈ 14.69, which
                // shows as "15 psi". The "pascal" and unknown-unit branches print the value
                // unformatted with "hPa".
                homeFragment.tvPressureCurrent.text("${
                    if (userPressure != null && it.current != null) {
                        it.current?.pressure_mb?.let {
                            val format =
                                NumberFormat.getInstance()
                            format.maximumFractionDigits = 0

                            when (userPressure) {
                                "pascal" -> {
                                    "$it hPa"
                                }
                                "pounds" -> {
                                    "${format.format(it / 68.948)} psi"
                                }
                                else -> {
                                    "$it hPa"
                                }
                            }
                        }
                    } else null
                }")

                homeFragment.tvUvIndexCurrent.text(
                    "${it.current?.let { current -> setUvi(current.uv) }}")

                // A null condition leaves the background, icon and condition text from the
                // previous emit in place.
                it.current?.condition?.let { condition ->
                    val weatherIsDay = it.current?.is_day
                    // Only is_day values 1 and 0 pick imagery, and the day and night branches load
                    // background and icon in opposite order. Any other value leaves both images
                    // unchanged but still updates the condition text.
                    when (weatherIsDay) {
                        1 -> {
                            homeFragment.ivBackground.loadPhotoUrl(
                                setBackgroundDay(condition.code)
                            )
                            homeFragment.ivCondition.setImageDrawable(
                                setIconDay(
                                    homeFragment.requireContext(),
                                    condition.code
                                )
                            )
                        }
                        0 -> {
                            homeFragment.ivCondition.setImageDrawable(
                                setIconNight(
                                    homeFragment.requireContext(),
                                    condition.code
                                )
                            )
                            homeFragment.ivBackground.loadPhotoUrl(
                                setBackgroundNight(condition.code)
                            )
                        }
                    }
                    // Capitalises only the first character; the rest of the API text is kept as
                    // is.
                    homeFragment.tvConditionCurrent.text(
                        condition.text.replaceFirstChar { it.uppercase() })
                }

                val dayTemp = homeFragment.sharedPreference.temp
                // first() throws on an empty forecastday list rather than yielding null, so the
                // firstDay null check covers only a null list or a null day.
                homeFragment.tvDayTemp.text("Max ${
                    if (dayTemp != null) {
                        val firstDay = it.forecast?.forecastday?.first()?.day
                        if (firstDay != null) {
                            firstDay.let {
                                setTemperature(
                                    it.maxtemp_c, dayTemp
                                )
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }")

                // Same logic as the max label, using mintemp_c.
                val nightTemp = homeFragment.sharedPreference.temp
                homeFragment.tvNightTemp.text("Min ${
                    if (nightTemp != null) {
                        val firstDay = it.forecast?.forecastday?.first()?.day
                        if (firstDay != null) {
                            firstDay.let {
                                setTemperature(
                                    it.mintemp_c, nightTemp
                                )
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }")
            }
        }

        // Evaluated for every emit, even when success is null; the result stays null in that case,
        // so nothing below runs.
        val hourlyItem = value.success?.forecast?.forecastday?.first()?.hour
        if (hourlyItem != null && value.success != null) {
            //****Bar chart add here
            val tzId = value.success?.location?.tz_id
            // Both charts and the adapter take tzId, presumably to place hourly entries in the
            // location's zone.
            if (tzId != null) {
                homeFragment.setWindChart(hourlyItem, tzId)
                homeFragment.setTempChart(hourlyItem, tzId)

                // Only adapter construction and assignment are guarded; any exception thrown by
                // the chart calls above reaches the caller of emit.
                try {
                    homeFragment.rainAdapter =
                        RainAdapter(
                            hourlyItem,
                            tzId,
                        )
                    homeFragment.rvRain.adapter = homeFragment.rainAdapter

                } catch (e: Exception) {
                    // Failures are logged and swallowed, so the rain list keeps its previous
                    // adapter, if any.
                    Log.d("HOME_FRAGMENT", "observeData: ${e.message}")
                }
            }

        }

    }
}
