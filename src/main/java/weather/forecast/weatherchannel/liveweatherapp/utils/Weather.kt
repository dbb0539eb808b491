package weather.forecast.weatherchannel.liveweatherapp.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.AppWidgetTarget
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import weather.forecast.weatherchannel.liveweatherapp.BuildConfig
import weather.forecast.weatherchannel.liveweatherapp.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/** Logs and swallows what a coroutine of the app throws. */
val handler = CoroutineExceptionHandler { _, throwable -> Log.e("Weather", "coroutine failed", throwable) }

/** The app-wide scope: never cancelled, one failure does not stop the others. */
val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + handler)

@JvmField var loadingFirstWidget: (() -> Unit)? = null
@JvmField var successFirstWidget: (() -> Unit)? = null
@JvmField var failureFirstWidget: (() -> Unit)? = null
@JvmField var loadingFourthWidget: (() -> Unit)? = null
@JvmField var successFourthWidget: (() -> Unit)? = null
@JvmField var failureFourthWidget: (() -> Unit)? = null

/**
 * Formats epoch seconds in the given zone (the device's zone when null), with English names.
 */
fun timeConverter(epoch: Int, pattern: String, zoneId: String?): String {
    val format = SimpleDateFormat(pattern, Locale.ENGLISH)
    format.timeZone = if (zoneId.isNullOrEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(zoneId)
    return format.format(Date(epoch * 1000L))
}

@JvmName("timeConverterOf")
fun Int.timeConverter(pattern: String, zoneId: String?): String = timeConverter(this, pattern, zoneId)

/**
 * Next [count] hours from now, the current one first, formatted in the zone.
 */
fun getNextDate(count: Int, zoneId: String, pattern: String): ArrayList<String> {
    val now = System.currentTimeMillis() / 1000
    return ArrayList((0 until count).map { timeConverter((now + it * 3600L).toInt(), pattern, zoneId) })
}

// Temperatures come in °C; the "temperature" setting is "centigrade" or "fahrenheit".
private fun convertTemperature(celsius: Double, unit: String?): Int =
    (if (unit == "fahrenheit") celsius * 9 / 5 + 32 else celsius).roundToInt()

/** The bare converted number, for screens that show the unit apart. */
fun setCurrentTemperature(celsius: Double, unit: String?): String = convertTemperature(celsius, unit).toString()

@JvmName("currentTemperatureOf")
fun Double.setCurrentTemperature(unit: String?): String = setCurrentTemperature(this, unit)

fun setFiveDayTemperature(celsius: Double, unit: String?): String = "${convertTemperature(celsius, unit)}°"

@JvmName("fiveDayTemperatureOf")
fun Double.setFiveDayTemperature(unit: String?): String = setFiveDayTemperature(this, unit)

fun setTemperature(celsius: Double, unit: String?): String = setFiveDayTemperature(celsius, unit)

fun setDegreeSymbol(unit: String?): String = if (unit == "fahrenheit") "°F" else "°C"

@JvmName("degreeSymbolOf")
fun String.setDegreeSymbol(): String = setDegreeSymbol(this)

// Wind settings are the unit labels themselves: "km/h", "mph" or "m/s".
private fun convertWind(kph: Double, unit: String?): String = String.format(
    Locale.ENGLISH, "%.1f",
    when (unit) {
        "mph" -> kph / 1.609344
        "m/s" -> kph / 3.6
        else -> kph
    }
)

/** Wind from km/h, without the unit (shown apart). */
fun setCurrentWindSpeed(kph: Double, unit: String?): String = convertWind(kph, unit)

/** Wind from m/s, with the unit. */
fun setWindSpeed(metresPerSecond: Double, unit: String?): String =
    "${convertWind(metresPerSecond * 3.6, unit)} ${unit ?: "km/h"}"

/** Visibility from metres, in "kilometer" or "mile". */
fun setVisibility(metres: Int, unit: String?): String =
    if (unit == "mile") String.format(Locale.ENGLISH, "%.1f mi", metres / 1609.344)
    else String.format(Locale.ENGLISH, "%.1f km", metres / 1000.0)

fun setUvi(uv: Double): String {
    val level = when {
        uv < 3 -> "Low"
        uv < 6 -> "Moderate"
        uv < 8 -> "High"
        uv < 11 -> "Very high"
        else -> "Extreme"
    }
    return "${uv.roundToInt()} $level"
}

// Condition groups: 0 clear, 1 partly cloudy, 2 cloudy or fog, 3 light rain, 4 rain or thunder, 5 snow, sleet or ice.
private val lightRain = setOf(1063, 1072, 1150, 1153, 1168, 1180, 1183, 1198, 1240)
private val snow = setOf(1066, 1069, 1114, 1117, 1171, 1204, 1207, 1210, 1213, 1216, 1219, 1222, 1225, 1237, 1249, 1252, 1255, 1258, 1261, 1264, 1279, 1282)

private fun conditionGroup(code: Int): Int = when (code) {
    1000 -> 0
    1003 -> 1
    1006, 1009, 1030, 1135, 1147 -> 2
    in lightRain -> 3
    in snow -> 5
    else -> 4
}

private val dayIcons = intArrayOf(R.drawable.sunny, R.drawable.sun_couldy, R.drawable.mostly_cloudy, R.drawable.rainy_cloud, R.drawable.rainy, R.drawable.snowfall)
private val nightIcons = intArrayOf(R.drawable.night, R.drawable.moon_cloudy, R.drawable.mostly_cloudy_night, R.drawable.rainy_cloudy_night, R.drawable.night_rain, R.drawable.night_snowfall)

/** The icon of a weatherapi condition code, by day. */
@DrawableRes
fun setDayIcon(code: Int): Int = dayIcons[conditionGroup(code)]

@JvmName("dayIconOf")
fun Int.setDayIcon(): Int = setDayIcon(this)

@DrawableRes
fun setNightIcon(code: Int): Int = nightIcons[conditionGroup(code)]

@JvmName("nightIconOf")
fun Int.setNightIcon(): Int = setNightIcon(this)

fun setIconDay(context: Context, code: Int): Drawable? = ContextCompat.getDrawable(context, setDayIcon(code))

fun setIconNight(context: Context, code: Int): Drawable? = ContextCompat.getDrawable(context, setNightIcon(code))

/** The icon of an OpenWeatherMap icon code such as "10d", or null for an unknown one. */
@DrawableRes
fun String.setIconWidget(): Int? {
    val group = when (take(2)) {
        "01" -> 0
        "02" -> 1
        "03", "04", "50" -> 2
        "10" -> 3
        "09", "11" -> 4
        "13" -> 5
        else -> return null
    }
    return if (endsWith("n")) nightIcons[group] else dayIcons[group]
}

fun setIcon(context: Context, icon: String): Drawable? =
    icon.setIconWidget()?.let { ContextCompat.getDrawable(context, it) }

// The backgrounds are images of the app, given as resource URLs for Glide.
private val backgrounds = arrayOf("clear", "cloudy", "cloudy", "rain", "rain", "snow")

private fun background(time: String, code: Int) =
    "android.resource://${BuildConfig.APPLICATION_ID}/drawable/bg_${time}_${backgrounds[conditionGroup(code)]}"

fun setBackgroundDay(code: Int): String = background("day", code)

@JvmName("backgroundDayOf")
fun Int.setBackgroundDay(): String = setBackgroundDay(this)

fun setBackgroundNight(code: Int): String = background("night", code)

@JvmName("backgroundNightOf")
fun Int.setBackgroundNight(): String = setBackgroundNight(this)

fun loadWidgetPhoto(context: Context, @IdRes viewId: Int, url: String, views: RemoteViews, appWidgetId: Int) {
    Glide.with(context.applicationContext).asBitmap().load(url)
        .into(AppWidgetTarget(context.applicationContext, viewId, views, appWidgetId))
}

@JvmName("loadWidgetPhotoOf")
fun Context.loadWidgetPhoto(@IdRes viewId: Int, url: String, views: RemoteViews, appWidgetId: Int) =
    loadWidgetPhoto(this, viewId, url, views, appWidgetId)

fun getMinWidgetWidth(options: Bundle?): Int =
    options?.getInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) ?: 0

fun getMinWidgetHeight(options: Bundle?): Int =
    options?.getInt(android.appwidget.AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) ?: 0

@JvmName("minWidgetWidthOf")
fun Bundle.getMinWidgetWidth(): Int = getMinWidgetWidth(this)

@JvmName("minWidgetHeightOf")
fun Bundle.getMinWidgetHeight(): Int = getMinWidgetHeight(this)

fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun View.gone() = hide()

/** Whether the app-open ad may show when the app comes back; off before leaving on purpose. */
fun isAppOpenAdShow(context: Context, show: Boolean) {
    context.tinyDB.putBoolean("APP_OPEN_AD_SHOW", show)
}

fun isInterAdShow(context: Context, show: Boolean) {
    context.tinyDB.putBoolean("INTER_AD_SHOW", show)
}

/**
 * Shows a lasting "no connection" message on [view] while the device is offline. The view keeps
 * its message, so it is watched once however often it is observed.
 */
fun Activity.observeConnection(view: View) {
    val manager = getSystemService(ConnectivityManager::class.java) ?: return
    val watched = view.getTag(R.string.no_connection) as Snackbar?
    val message = watched ?: Snackbar.make(view, getString(R.string.no_connection), Snackbar.LENGTH_INDEFINITE)
        .also { view.setTag(R.string.no_connection, it) }
    if (manager.activeNetwork == null) message.show()
    if (watched != null) return
    manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            view.post { message.dismiss() }
        }

        override fun onLost(network: Network) {
            view.post { message.show() }
        }
    })
}
