/*
 * Top-level helpers shared across the app: plain global variables for the current coordinates,
 * place, time zone and optional scroll callbacks; one location request; date helpers that measure
 * a time gap or list upcoming days in a given zone; and Android extensions for debounced clicks,
 * visibility, image loading, dialogs, ads, notifications and preferences. The globals have no
 * synchronisation, so readers see whatever was last assigned.
 */
package weather.forecast.weatherchannel.liveweatherapp.utils

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import com.dev.bytes.adsmanager.ADUnitPlacements
import com.dev.bytes.adsmanager.TinyDB
import com.dev.bytes.adsmanager.showNativeAd
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

import weather.forecast.weatherchannel.liveweatherapp.GlideApp
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.shared_preference.SharedPrefSetting

/**
 * Starts at 0.0 until a fix is assigned, so an unset value looks the same as a real point at 0,0.
 */
@JvmField var currentLat : Double = 0.0
@JvmField var currentLon : Double = 0.0
/**
 * Set by one screen and invoked by another; null means nothing is registered, so calls need a safe
 * call.
 */
@JvmField var fiveDayScroll : (()->Unit)? = null
@JvmField var homeScroll : (()->Unit)? = null
@JvmField var initScroll : (()->Unit)? = null
@JvmField var tomorrowScroll : (()->Unit)? = null
/**
 * Read once when this file's class loads, so later device time-zone changes are not reflected
 * here.
 */
@JvmField val defaultZoneId: String = TimeZone.getDefault().id
@JvmField var timeZone = ""
@JvmField var city = ""
@JvmField var country = ""

/**
 * Asks for a fix about once an hour (3,600,000 ms) at balanced power, but accepts one as often as
 * every 10 minutes (600,000 ms).
 */
@JvmField
val locationRequest: LocationRequest = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 3600000)
    .apply {
        setMinUpdateIntervalMillis(600000)
    }.build()

@Throws(ParseException::class)
fun calculateDifference(firstTime: Date, secondTime: Date): String? {
    val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    var difference = secondTime.time - firstTime.time
    // Wraps around midnight when the second time is earlier than the first
    if (difference < 0) {
        val dateMax = dateFormat.parse("24:00")
        val dateMin = dateFormat.parse("00:00")
        if (dateMax != null && dateMin != null) {
            difference = dateMax.time - firstTime.time + (secondTime.time - dateMin.time)
        }
    }
    // Whole days are removed before hours and minutes are taken, and do not appear in the returned
    // text.
    val days = (difference / (1000 * 60 * 60 * 24)).toInt()
    val hours = ((difference - 1000 * 60 * 60 * 24 * days) / (1000 * 60 * 60)).toInt()
    val min = ((difference - 1000 * 60 * 60 * 24 * days - (1000 * 60 * 60 * hours)) / (1000 * 60)).toInt()
    return "${hours}h ${min}m"
}

/**
 * Adds i days to the current moment in the default zone, then formats it in the given zone with
 * English names; e.g. 3 days and "EEE" on a Monday gives Mon, Tue, Wed, and 0 or less gives an
 * empty list.
 */
fun getFiveDaysDays(nbrOfDays: Int, formatPattern: String?, timeZone: String?) : ArrayList<String> {
    val listOfDays = ArrayList<String>()
    val format = SimpleDateFormat(formatPattern, Locale.ENGLISH)
    for (i in 0 until nbrOfDays) {
        val date = GregorianCalendar()
        date.add(Calendar.DATE, i)
        format.timeZone = TimeZone.getTimeZone(timeZone)
        val day = format.format(date.time)
        listOfDays.add(day)
    }
    return listOfDays
}

fun Context.getFusedLocationProviderClient(): FusedLocationProviderClient {
  return LocationServices.getFusedLocationProviderClient(this)
}

/**
 * Same walk as getFiveDaysDays with the pattern fixed to yyyy-MM-dd, so 3 gives today and the next
 * two days.
 */
fun getNextDays(nbrOfDays: Int, id: String): ArrayList<String> {
    val listOfDays = ArrayList<String>()
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    for (i in 0 until nbrOfDays) {
        val date = GregorianCalendar()
        date.add(Calendar.DATE, i)
        format.timeZone = TimeZone.getTimeZone(id)
        val day = format.format(date.time)
        listOfDays.add(day)
    }
    return listOfDays
}

fun Context.getPendingIntent(): PendingIntent {
    // Reopens the app's launcher activity as a new task, reusing an existing task; immutability is
    // requested only above API 23.
    val intent = packageManager.getLaunchIntentForPackage(packageName)?.setPackage(null)?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
    return PendingIntent.getActivity(
        this, 0, intent,
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
    )
}

fun Fragment.getPreference(): SharedPreferences {
    return PreferenceManager.getDefaultSharedPreferences(
        requireContext()
    )
}

fun ImageView.loadPhotoUrl(imageUrl : String?){
    val view = this
    GlideApp.with(view.context)
        .asDrawable()
        .load(imageUrl)
        .into(view)
}


/**
 * The last handled time is kept per listener and recorded after the action returns; e.g. a click
 * at 1000 ms is handled, one at 1500 ms is dropped and one at 1900 ms is handled.
 */
fun View.onClick(debounceTime: Long = 800L, action: () -> Unit) {
    try {
        setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0

            // Ignores clicks that come within debounceTime of the last handled one
            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) return
                action()
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })
    } catch (e: Exception) {
        e.printStackTrace()
    }

}


fun setDialog(context: Context,mTitle: String?,mMessage: String?, function: () -> Unit){
    AlertDialog.Builder(context).apply {
        setTitle(mTitle)
        setMessage(mMessage)
        setPositiveButton("Remove"){_,_->
            function()
        }
        setNegativeButton("Cancel") { dialog, _ ->
            dialog.dismiss()
        }
    }.show()
}

fun Fragment.showNativeAd(layout:FrameLayout,function : () ->Unit ){
    layout.showNativeAd(requireContext(), R.layout.ad_unified_small,ADUnitPlacements.MM_NATIVE_AD,function = function)
}

// Hides the view when the text is null or blank
fun TextView.text(value: String?){
    visibility = if (!value.isNullOrBlank()) View.VISIBLE else View.GONE
    text = value ?: ""
}

val Context.notificationManager: NotificationManager
    get() = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

/**
 * Each access builds a new object rather than reusing one.
 */
val Context.sharedPreferences: SharedPrefSetting
    get() = SharedPrefSetting(this)

val Context.tinyDB: TinyDB
get() = TinyDB(this)

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}
