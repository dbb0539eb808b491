/*
 * Refreshes the home-screen weather widgets as a WorkManager coroutine job. doWork picks a
 * coordinate, either the fused last location or the stored CURRENT_LAT/CURRENT_LON pair, and hands
 * it to initWeather. initWeather collects two HomeViewModel flows at once. It toggles progress and
 * refresh views on four widget kinds, writes the results into TinyDB under fixed string keys, and
 * then tells each widget kind its data changed. The hour and day buckets and the hourList/dayList
 * fields are instance state that the collectors fill during one run. setupRecurringWork schedules
 * the worker hourly as unique periodic work.
 */
package weather.forecast.weatherchannel.liveweatherapp.widget.work

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dev.bytes.adsmanager.TinyDB
import com.google.android.gms.tasks.Tasks
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.models.five.Day
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.Hour
import weather.forecast.weatherchannel.liveweatherapp.shared_preference.SharedPrefSetting
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeViewModel
import weather.forecast.weatherchannel.liveweatherapp.utils.*
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.CurrentWidget
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.DayWidget
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.ExtraDayWidget
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.HourlyWidget
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.constraints

/**
 * The constructor takes a HomeViewModel besides Context and WorkerParameters. WorkManager's
 * default reflective factory only supplies the latter two, so the WorkManager in use must be set
 * up with a factory that passes the view model. Koin supplies the two stores below lazily, on
 * first access.
 */
class WidgetWorker(private val context: Context, parameters: WorkerParameters, private val viewModel: HomeViewModel) :
    CoroutineWorker(context, parameters), KoinComponent {

    /**
     * Receives every widget value this worker produces. The keys are plain string literals, so
     * anything reading them has to spell them exactly as written here.
     */
    val tinyDb: TinyDB by inject()
    /**
     * Mirrors the IS_LOADING flag. Loading sets it true; Success and Failure of the
     * current-weather flow set it false.
     */
    private val sharedPreference: SharedPrefSetting by inject()

    /**
     * Six hour buckets, one per slot of hourList[0] to hourList[5]. Each gathers Hour entries
     * whose "yyyy-MM-dd H" string matches its slot, but only first() is written to TinyDB. All six
     * are cleared on each Success before being refilled.
     */
    private val firstHour = ArrayList<Hour>()
    private val secHour = ArrayList<Hour>()
    private val fourthHour = ArrayList<Hour>()
    private val thirdHour = ArrayList<Hour>()
    private val fifthHour = ArrayList<Hour>()
    private val sixthHour = ArrayList<Hour>()
    /**
     * Filled from getNextDate(7, defaultZoneId, "yyyy-MM-dd H"). Only indexes 0 through 5 are
     * compared against formatted forecast hours.
     */
    private val hourList = ArrayList<String>()

    /**
     * thirdDay collects five-day entries dated dayList[3] and feeds the FOURTH_ keys. fourthDay
     * collects those dated dayList[4] and feeds the FIFTH_ keys, so each bucket name is one lower
     * than the keys it fills.
     */
    private val thirdDay = ArrayList<Day>()
    private val fourthDay = ArrayList<Day>()
    /**
     * Filled from getNextDays(5, defaultZoneId). Only entries 3 and 4 are used, as substrings to
     * match against each entry's "yyyy-MM-dd" date.
     */
    private val dayList = ArrayList<String>()

    /**
     * Ends the loading look on every placed CurrentWidget. For each id it rebuilds RemoteViews at
     * the widget's current minimum size, hides the progress bar and shows the refresh icon. With
     * no placed widgets the id array is empty and nothing is sent.
     */
    private fun successCurrentWidget() {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, CurrentWidget::class.java))
        for (widgetId in ids) {
            val options: Bundle = appWidgetManager.getAppWidgetOptions(widgetId)
            // The size is read from the host's options bundle so createRemoteViews can build views
            // for the widget's actual dimensions.
            val minWidth = getMinWidgetWidth(options)
            val minHeight = getMinWidgetHeight(options)

            val views = CurrentWidget.createRemoteViews(context, minWidth, minHeight)
            views.setViewVisibility(R.id.pbWidgetFourth, View.GONE)
            views.setViewVisibility(R.id.ivWidgetRefreshFourth, View.VISIBLE)
            // partiallyUpdateAppWidget merges only the visibility changes into the views the host
            // already shows. A full updateAppWidget would replace the whole layout with this
            // rebuilt one.
            appWidgetManager.partiallyUpdateAppWidget(widgetId, views)
        }
    }

    /**
     * Same steps as successCurrentWidget, applied to DayWidget with pbWidgetFirst and
     * ivWidgetRefreshDay.
     */
    private fun successDayWidget() {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, DayWidget::class.java))
        for (widgetId in ids) {
            val options: Bundle = appWidgetManager.getAppWidgetOptions(widgetId)
            val minWidth = getMinWidgetWidth(options)
            val minHeight = getMinWidgetHeight(options)

            val views = DayWidget.createRemoteViews(context, minWidth, minHeight)
            views.setViewVisibility(R.id.pbWidgetFirst, View.GONE)
            views.setViewVisibility(R.id.ivWidgetRefreshDay, View.VISIBLE)
            appWidgetManager.partiallyUpdateAppWidget(widgetId, views)
        }
    }

    /**
     * Same steps as successCurrentWidget, applied to ExtraDayWidget with pbWidgetThird and
     * ivWidgetRefreshThird.
     */
    private fun successExtraDailyWidget() {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, ExtraDayWidget::class.java))
        for (widgetId in ids) {
            val options: Bundle = appWidgetManager.getAppWidgetOptions(widgetId)
            val minWidth = getMinWidgetWidth(options)
            val minHeight = getMinWidgetHeight(options)

            val views = ExtraDayWidget.createRemoteViews(context, minWidth, minHeight)
            views.setViewVisibility(R.id.pbWidgetThird, View.GONE)
            views.setViewVisibility(R.id.ivWidgetRefreshThird, View.VISIBLE)
            appWidgetManager.partiallyUpdateAppWidget(widgetId, views)
        }
    }

    /**
     * Same steps as successCurrentWidget, applied to HourlyWidget with pbWidgetSec and
     * ivWidgetRefreshSec.
     */
    private fun successHourWidget() {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, HourlyWidget::class.java))
        for (widgetId in ids) {
            val options: Bundle = appWidgetManager.getAppWidgetOptions(widgetId)
            val minWidth = getMinWidgetWidth(options)
            val minHeight = getMinWidgetHeight(options)

            val views = HourlyWidget.createRemoteViews(context, minWidth, minHeight)
            views.setViewVisibility(R.id.pbWidgetSec, View.GONE)
            views.setViewVisibility(R.id.ivWidgetRefreshSec, View.VISIBLE)
            appWidgetManager.partiallyUpdateAppWidget(widgetId, views)
        }
    }

    /**
     * Result.success() comes back once the weather fetches have finished; the address lookup runs
     * on its own. With no location permission, nothing is fetched and the result is still success.
     */
    override suspend fun doWork(): Result {
        // One try covers the location lookup and both weather collectors. Any exception from
        // either, including the error that initWeather rethrows on Failure, ends in the retry
        // branch.
        try {
            if (context.hasLocationPermission()) {
                // Tasks.await blocks the calling thread until the task settles, and it throws if
                // called on the main thread. CoroutineWorker runs doWork on Dispatchers.Default by
                // default, so the wait happens off the main thread. lastLocation can yield null
                // when the device has no recent fix. A failed task makes await throw an
                // ExecutionException.
                val locationResult = Tasks.await(context.getFusedLocationProviderClient().lastLocation)
                if (locationResult != null) {
                    // initWeather suspends until both flows finish, so the address lookup starts
                    // only after the weather work. fetchCurrentAddress itself returns at once.
                    initWeather(locationResult.latitude, locationResult.longitude)
                    Log.d("WidgetUpdateWorker", "updateLocation: ${locationResult.latitude}")
                    fetchCurrentAddress(locationResult.latitude, locationResult.longitude)
                } else {
                    // fall back to the last stored coordinates
                    val lat = tinyDb.getDouble("CURRENT_LAT", 0.0)
                    // With nothing stored, both coordinates default to 0.0, and nothing is fetched.
                    val lon = tinyDb.getDouble("CURRENT_LON", 0.0)
                    // A pair counts as stored unless both parts are exactly 0.0. For example, lat
                    // 0.0 with lon 12.5 still triggers a fetch.
                    if (lat != 0.0 || lon != 0.0) {
                        initWeather(lat, lon)
                        fetchCurrentAddress(lat, lon)
                    }
                }
            }
        } catch (exception: Exception) {
            // Returning retry lets WorkManager reschedule this run with backoff. The hourly
            // periodic schedule itself is unchanged.
            Log.d("WidgetUpdateWorker", "Work request failed: ${exception.message}")
            // A failed location task or weather request leads to a retry.
            return Result.retry()
        }
        return Result.success()
    }

    /**
     * Starts a coroutine on a fresh CoroutineScope rather than the worker's own scope. doWork
     * neither waits for it nor sees its outcome, and it can still be running after doWork returns
     * success.
     */
    fun fetchCurrentAddress(lat: Double, lon: Double) {
        CoroutineScope(Dispatchers.IO + handler).launch {
            val geocode = Geocoder(context, Locale.ENGLISH)
            // Geocoder.getFromLocation is a blocking call, hence Dispatchers.IO. It asks for at
            // most one result and can throw IOException when no geocoding backend is reachable. If
            // the list comes back empty, get(0) throws and nothing is stored.
            val address = geocode.getFromLocation(lat, lon, 1)
            val locality = address?.get(0)
            if (locality != null) {
                // Missing parts become empty strings. For example, a null subLocality with
                // locality "Springfield" stores " Springfield", with a leading space; both null
                // stores a single space.
                val address = "${locality.subLocality ?: ""} ${locality.locality ?: ""}"
                // Written through context.tinyDB, not through the injected tinyDb field, under the
                // key "widget.city".
                context.tinyDB.putString("widget.city", address)
            }
        }
    }

    /**
     * Runs two collectors and returns when both are done; a failed forecast cancels the other.
     * notificationWeather supplies current conditions, three forecast days and six hourly slots.
     * fiveDayWeather supplies the fourth and fifth days. Each success notifies all four widget
     * kinds, so the widgets may redraw once per response.
     */
    suspend fun initWeather(lat: Double, lon: Double): Unit = coroutineScope {
        // First child: the current-weather flow, which drives the loading and refresh state of all
        // four widget kinds. coroutineScope returns only after this child and the five-day child
        // both complete.
        launch {
            viewModel.notificationWeather(lat, lon).collect {
                when (it) {
                    is WidgetResult.Failure -> {
                        // The spinners are hidden and every loading flag is cleared before the
                        // rethrow. This keeps widgets from being left in the loading state when
                        // the run ends in retry.
                        successCurrentWidget()
                        successDayWidget()
                        successHourWidget()
                        successExtraDailyWidget()

                        // These callbacks are nullable function values. Each runs only if
                        // something has assigned it.
                        failureFirstWidget?.invoke()
                        failureFourthWidget?.invoke()

                        viewModel.isRefreshing.value = false
                        tinyDb.putBoolean("IS_LOADING", false)
                        sharedPreference.setRefreshing(false)
                        Log.d("WidgetUpdateWorker", "updateWeather: ${it.error.message}")
                        // Rethrowing escapes collect, cancels the sibling five-day collector, and
                        // leaves coroutineScope with this error. doWork catches it and returns
                        // retry.
                        throw it.error
                    }

                    is WidgetResult.Loading -> {
                        // Loading is the inverse of the success helpers: it shows each kind's
                        // progress bar and hides its refresh icon, once per placed widget of that
                        // kind.
                        val currentWidgetManager = AppWidgetManager.getInstance(context)
                        val currentWidgetIds =
                            currentWidgetManager.getAppWidgetIds(ComponentName(context, CurrentWidget::class.java))
                        for (widgetId in currentWidgetIds) {
                            val options: Bundle = currentWidgetManager.getAppWidgetOptions(widgetId)
                            val minWidth = getMinWidgetWidth(options)
                            val minHeight = getMinWidgetHeight(options)

                            val views = CurrentWidget.createRemoteViews(context, minWidth, minHeight)
                            views.setViewVisibility(R.id.pbWidgetFourth, View.VISIBLE)
                            views.setViewVisibility(R.id.ivWidgetRefreshFourth, View.GONE)
                            currentWidgetManager.partiallyUpdateAppWidget(widgetId, views)
                        }

                        val dayWidgetManager = AppWidgetManager.getInstance(context)
                        val dayWidgetIds = dayWidgetManager.getAppWidgetIds(
                            ComponentName(
                                context, DayWidget::class.java
                            )
                        )
                        for (widgetId in dayWidgetIds) {
                            val options: Bundle = dayWidgetManager.getAppWidgetOptions(widgetId)
                            val minWidth = getMinWidgetWidth(options)
                            val minHeight = getMinWidgetHeight(options)

                            val views = DayWidget.createRemoteViews(context, minWidth, minHeight)
                            views.setViewVisibility(R.id.pbWidgetFirst, View.VISIBLE)
                            views.setViewVisibility(R.id.ivWidgetRefreshDay, View.GONE)
                            dayWidgetManager.partiallyUpdateAppWidget(widgetId, views)
                        }

                        val hourlyWidgetManager = AppWidgetManager.getInstance(context)
                        val hourlyWidgetIds = hourlyWidgetManager.getAppWidgetIds(
                            ComponentName(
                                context, HourlyWidget::class.java
                            )
                        )
                        for (widgetId in hourlyWidgetIds) {
                            val options: Bundle = hourlyWidgetManager.getAppWidgetOptions(widgetId)
                            val minWidth = getMinWidgetWidth(options)
                            val minHeight = getMinWidgetHeight(options)

                            val views = HourlyWidget.createRemoteViews(context, minWidth, minHeight)
                            views.setViewVisibility(R.id.pbWidgetSec, View.VISIBLE)
                            views.setViewVisibility(R.id.ivWidgetRefreshSec, View.GONE)
                            hourlyWidgetManager.partiallyUpdateAppWidget(widgetId, views)
                        }

                        val extraDayWidgetManager = AppWidgetManager.getInstance(context)
                        val extraDayWidgetIds = extraDayWidgetManager.getAppWidgetIds(
                            ComponentName(
                                context, ExtraDayWidget::class.java
                            )
                        )
                        for (widgetId in extraDayWidgetIds) {
                            val options: Bundle = extraDayWidgetManager.getAppWidgetOptions(widgetId)
                            val minWidth = getMinWidgetWidth(options)
                            val minHeight = getMinWidgetHeight(options)

                            val views = ExtraDayWidget.createRemoteViews(context, minWidth, minHeight)
                            views.setViewVisibility(R.id.pbWidgetThird, View.VISIBLE)
                            views.setViewVisibility(R.id.ivWidgetRefreshThird, View.GONE)
                            extraDayWidgetManager.partiallyUpdateAppWidget(widgetId, views)
                        }

                        // The loading state is recorded in three places: the view model's
                        // isRefreshing, TinyDB's IS_LOADING, and SharedPrefSetting. Success and
                        // Failure clear all three.
                        viewModel.isRefreshing.value = true
                        loadingFirstWidget?.invoke()
                        loadingFourthWidget?.invoke()
                        tinyDb.putBoolean("IS_LOADING", true)
                        sharedPreference.setRefreshing(true)
                    }

                    is WidgetResult.Success -> {
                        successCurrentWidget()
                        successDayWidget()
                        successHourWidget()
                        successExtraDailyWidget()

                        viewModel.isRefreshing.value = false
                        successFirstWidget?.invoke()
                        successFourthWidget?.invoke()
                        tinyDb.putBoolean("IS_LOADING", false)
                        sharedPreference.setRefreshing(false)
                        // Computed only when both location and tz_id are present, and used only in
                        // the log below. Its pattern "d MMMM, hh:mm a" renders, for example, as "5
                        // March, 02:30 PM".
                        val currentTime = it.data.location?.tz_id?.let { zone ->
                            it.data.location?.let { location ->
                                timeConverter(location.localtime_epoch, "d MMMM, hh:mm a", zone)
                            }
                        }

                        Log.d("WidgetUpdateWorker", "updateWeather: $currentTime")

                        // Today's and tomorrow's hours are combined so the six slots can run past
                        // midnight. get(0) and get(1) use ?. only for a null list; a list with
                        // fewer than two days makes get throw, which ends the run in retry.
                        val firstHours = it.data.forecast?.forecastday?.get(0)?.hour
                        val secHours = it.data.forecast?.forecastday?.get(1)?.hour
                        if (firstHours != null && secHours != null) {
                            val todayFormat = "yyyy-MM-dd H"
                            // Both hourList and the flags below must use the same zone and the
                            // "yyyy-MM-dd H" pattern, or no string will ever match. H is not
                            // zero-padded, so nine o'clock formats as "9", not "09".
                            hourList.addAll(getNextDate(7, defaultZoneId, todayFormat))

                            firstHour.clear()
                            secHour.clear()
                            thirdHour.clear()
                            fourthHour.clear()
                            fifthHour.clear()
                            sixthHour.clear()

                            // Each pairing of a today-hour with a tomorrow-hour enters the when,
                            // which takes the first true branch, testing fFlag before sFlag within
                            // each slot. If fFlag matches slot 3 and sFlag matches slot 0 for one
                            // pair, the slot-0 branch wins for that pair. The today-hour is still
                            // added in other pairings, because the inner loop repeats it once per
                            // tomorrow-hour (24 times for 24 hours). Only first() is stored, so
                            // the repeats write identical values.
                            firstHours.forEach { hours ->
                                secHours.forEach { nSHours ->
                                    val fFlag = timeConverter(hours.time_epoch, todayFormat, defaultZoneId)
                                    val sFlag = timeConverter(nSHours.time_epoch, todayFormat, defaultZoneId)

                                    when {
                                        fFlag == hourList[0] -> {
                                            firstHour.add(hours)

                                            // Every add rewrites all four keys from first(), so
                                            // the stored slot always reflects the earliest entry
                                            // added to that bucket.
                                            tinyDb.putString("FIRST_HOUR_TEMP", firstHour.first().temp_c.toString())
                                            tinyDb.putInt("FIRST_HOUR_ICON", firstHour.first().condition.code)
                                            tinyDb.putInt("FIRST_HOUR_TIME", firstHour.first().time_epoch)
                                            tinyDb.putInt("FIRST_IS_DAY", firstHour.first().is_day)
                                        }

                                        sFlag == hourList[0] -> {
                                            firstHour.add(nSHours)

                                            tinyDb.putString("FIRST_HOUR_TEMP", firstHour.first().temp_c.toString())
                                            tinyDb.putInt("FIRST_HOUR_ICON", firstHour.first().condition.code)
                                            tinyDb.putInt("FIRST_HOUR_TIME", firstHour.first().time_epoch)
                                            tinyDb.putInt("FIRST_IS_DAY", firstHour.first().is_day)
                                        }

                                        fFlag == hourList[1] -> {
                                            secHour.add(hours)

                                            tinyDb.putString("SEC_HOUR_TEMP", secHour.first().temp_c.toString())
                                            tinyDb.putInt("SEC_HOUR_ICON", secHour.first().condition.code)
                                            tinyDb.putInt("SEC_HOUR_TIME", secHour.first().time_epoch)
                                            tinyDb.putInt("SEC_IS_DAY", secHour.first().is_day)
                                        }

                                        sFlag == hourList[1] -> {
                                            secHour.add(nSHours)

                                            tinyDb.putString("SEC_HOUR_TEMP", secHour.first().temp_c.toString())
                                            tinyDb.putInt("SEC_HOUR_ICON", secHour.first().condition.code)
                                            tinyDb.putInt("SEC_HOUR_TIME", secHour.first().time_epoch)
                                            tinyDb.putInt("SEC_IS_DAY", secHour.first().is_day)
                                        }

                                        fFlag == hourList[2] -> {
                                            thirdHour.add(hours)

                                            tinyDb.putString("THIRD_HOUR_TEMP", thirdHour.first().temp_c.toString())
                                            tinyDb.putInt("THIRD_HOUR_TIME", thirdHour.first().time_epoch)
                                            tinyDb.putInt("THIRD_HOUR_ICON", thirdHour.first().condition.code)
                                            tinyDb.putInt("THIRD_IS_DAY", thirdHour.first().is_day)
                                        }

                                        sFlag == hourList[2] -> {
                                            thirdHour.add(nSHours)

                                            tinyDb.putString("THIRD_HOUR_TEMP", thirdHour.first().temp_c.toString())
                                            tinyDb.putInt("THIRD_HOUR_TIME", thirdHour.first().time_epoch)
                                            tinyDb.putInt("THIRD_HOUR_ICON", thirdHour.first().condition.code)
                                            tinyDb.putInt("THIRD_IS_DAY", thirdHour.first().is_day)
                                        }

                                        fFlag == hourList[3] -> {
                                            fourthHour.add(hours)

                                            tinyDb.putString("FOURTH_HOUR_TEMP", fourthHour.first().temp_c.toString())
                                            tinyDb.putInt("FOURTH_HOUR_ICON", fourthHour.first().condition.code)
                                            tinyDb.putInt("FOURTH_HOUR_TIME", fourthHour.first().time_epoch)
                                            tinyDb.putInt("FOURTH_IS_DAY", fourthHour.first().is_day)
                                        }

                                        sFlag == hourList[3] -> {
                                            fourthHour.add(nSHours)

                                            tinyDb.putString("FOURTH_HOUR_TEMP", fourthHour.first().temp_c.toString())
                                            tinyDb.putInt("FOURTH_HOUR_ICON", fourthHour.first().condition.code)
                                            tinyDb.putInt("FOURTH_HOUR_TIME", fourthHour.first().time_epoch)
                                            tinyDb.putInt("FOURTH_IS_DAY", fourthHour.first().is_day)
                                        }

                                        fFlag == hourList[4] -> {
                                            fifthHour.add(hours)

                                            tinyDb.putString("FIFTH_HOUR_TEMP", fifthHour.first().temp_c.toString())
                                            tinyDb.putInt("FIFTH_HOUR_ICON", fifthHour.first().condition.code)
                                            tinyDb.putInt("FIFTH_HOUR_TIME", fifthHour.first().time_epoch)
                                            tinyDb.putInt("FIFTH_IS_DAY", fifthHour.first().is_day)
                                        }

                                        sFlag == hourList[4] -> {
                                            fifthHour.add(nSHours)

                                            tinyDb.putString("FIFTH_HOUR_TEMP", fifthHour.first().temp_c.toString())
                                            tinyDb.putInt("FIFTH_HOUR_ICON", fifthHour.first().condition.code)
                                            tinyDb.putInt("FIFTH_HOUR_TIME", fifthHour.first().time_epoch)
                                            tinyDb.putInt("FIFTH_IS_DAY", fifthHour.first().is_day)
                                        }

                                        fFlag == hourList[5] -> {
                                            sixthHour.add(hours)

                                            tinyDb.putString("SIXTH_HOUR_TEMP", sixthHour.first().temp_c.toString())
                                            tinyDb.putInt("SIXTH_HOUR_ICON", sixthHour.first().condition.code)
                                            tinyDb.putInt("SIXTH_HOUR_TIME", sixthHour.first().time_epoch)
                                            tinyDb.putInt("SIXTH_IS_DAY", sixthHour.first().is_day)
                                        }

                                        sFlag == hourList[5] -> {
                                            sixthHour.add(nSHours)

                                            tinyDb.putString("SIXTH_HOUR_TEMP", sixthHour.first().temp_c.toString())
                                            tinyDb.putInt("SIXTH_HOUR_ICON", sixthHour.first().condition.code)
                                            tinyDb.putInt("SIXTH_HOUR_TIME", sixthHour.first().time_epoch)
                                            tinyDb.putInt("SIXTH_IS_DAY", sixthHour.first().is_day)
                                        }
                                    }
                                }
                            }
                        }

                        // Each current or location field below is written only when non-null. A
                        // missing field leaves the value from an earlier run in TinyDB, not a
                        // blank.
                        val current = it.data.current
                        val location = it.data.location

                        if (current != null) {
                            current.condition?.code?.let {
                                tinyDb.putInt("widget.icon", it)
                            }
                        }
                        if (current != null) {
                            current.is_day?.let {
                                tinyDb.putInt("widget.isDay", it)
                            }
                        }
                        if (current != null) {
                            current.condition?.text?.let {
                                tinyDb.putString("widget.description", it)
                            }
                        }
                        if (location != null) {
                            location.tz_id?.let {
                                tinyDb.putString("widget.zone", it)
                            }
                        }
                        if (current != null) {
                            // temp_c is written whenever current exists, stored as its toString
                            // form, the same way as the hour and day temperatures.
                            tinyDb.putString("widget.temp", current.temp_c.toString())
                        }
                        if (location != null) {
                            location.localtime_epoch?.let {
                                tinyDb.putInt("widget.time", it)
                            }
                        }
                        // Dates, condition codes and min/max for the first three forecast days go
                        // to the FIRST_, SEC_ and THIRD_ keys. Index 2 requires at least three
                        // forecast days; otherwise get throws and the run ends in retry.
                        it.data.forecast?.forecastday?.get(0)?.let { firstDay ->
                            tinyDb.putInt("FIRST_DATE", firstDay.date_epoch)
                        }
                        it.data.forecast?.forecastday?.get(1)?.let { secDay ->
                            tinyDb.putInt("SEC_DATE", secDay.date_epoch)
                        }
                        it.data.forecast?.forecastday?.get(2)?.let { thirdDay ->
                            tinyDb.putInt("THIRD_DATE", thirdDay.date_epoch)
                        }
                        it.data.forecast?.forecastday?.get(0)?.day?.condition?.code?.let { code ->
                            tinyDb.putInt("FIRST_CODE", code)
                        }
                        it.data.forecast?.forecastday?.get(1)?.day?.condition?.code?.let { code ->
                            tinyDb.putInt("SEC_CODE", code)
                        }
                        it.data.forecast?.forecastday?.get(2)?.day?.condition?.code?.let { code ->
                            tinyDb.putInt("THIRD_CODE", code)
                        }
                        it.data.forecast?.forecastday?.get(0)?.let { firstDay ->
                            tinyDb.putString("FIRST_MIN", firstDay.day.mintemp_c.toString())
                        }
                        it.data.forecast?.forecastday?.get(0)?.let { firstDay ->
                            tinyDb.putString("FIRST_MAX", firstDay.day.maxtemp_c.toString())
                        }
                        it.data.forecast?.forecastday?.get(1)?.let { secDay ->
                            tinyDb.putString("SEC_MIN", secDay.day.mintemp_c.toString())
                        }
                        it.data.forecast?.forecastday?.get(1)?.let { secDay ->
                            tinyDb.putString("SEC_MAX", secDay.day.maxtemp_c.toString())
                        }
                        it.data.forecast?.forecastday?.get(2)?.let { thirdDay ->
                            tinyDb.putString("THIRD_MIN", thirdDay.day.mintemp_c.toString())
                        }
                        it.data.forecast?.forecastday?.get(2)?.let { thirdDay ->
                            tinyDb.putString("THIRD_MAX", thirdDay.day.maxtemp_c.toString())
                        }

                        // day, hour, extra and current widget update
                        DayWidget.notifyAppWidgetViewDataChanged(context)
                        HourlyWidget.notifyAppWidgetViewDataChanged(context)
                        ExtraDayWidget.notifyAppWidgetViewDataChanged(context)
                        CurrentWidget.notifyAppWidgetViewDataChanged(context)
                    }
                }
            }
        }
        // Second child: the five-day flow, which only fills the FOURTH_ and FIFTH_ keys. Its
        // Failure is only logged, not rethrown, so it neither cancels the first collector nor
        // changes the work result, and those keys keep their earlier values.
        launch {
            viewModel.fiveDayWeather(lat, lon).collect {
                when (it) {
                    is WidgetResult.Failure -> {
                        Log.d("WidgetUpdateWorker", "initWeather: ${it.error.message}")
                    }

                    is WidgetResult.Loading -> {
                    }

                    is WidgetResult.Success -> {
                        // it.data.list is the whole five-day list. The loop below keeps only
                        // entries falling on dayList[3] or dayList[4]; every other date is
                        // ignored.
                        val fiveDay = it.data.list

                        // Must use defaultZoneId, like the timeConverter call below, so that a
                        // calendar date formats to the same text on both sides.
                        dayList.addAll(getNextDays(5, defaultZoneId))

                        thirdDay.clear()
                        fourthDay.clear()

                        for (day in fiveDay) {
                            // The match is a substring test. An entry goes to thirdDay if its date
                            // contains dayList[3], otherwise to fourthDay if it contains
                            // dayList[4].
                            val flag = timeConverter(day.dt, "yyyy-MM-dd", defaultZoneId)
                            when {
                                flag.contains(dayList[3]) -> {
                                    thirdDay.add(day)
                                }

                                flag.contains(dayList[4]) -> {
                                    fourthDay.add(day)
                                }
                            }
                        }

                        // The loop over 3..4 with a when runs the two blocks below once each, in
                        // order.
                        for (day in 3..4) {
                            when (day) {
                                3 -> {
                                    // thirdDay[3] is the fourth entry matched for that date, and
                                    // fourthDay[4] below is the fifth. With fewer matching
                                    // entries, indexing throws, escapes collect, cancels the
                                    // current-weather collector and makes doWork return retry.
                                    val thirdDayCode = thirdDay[3].weather.first().icon
                                    val minOfFourthDay = thirdDay[3].main.temp_min
                                    val maxOfFourthDay = thirdDay[3].main.temp_max
                                    val dateOfFourthDay = thirdDay[3].dt

                                    tinyDb.putString("FOURTH_MIN", minOfFourthDay.toString())
                                    tinyDb.putString("FOURTH_MAX", maxOfFourthDay.toString())
                                    // The CODE values here are stored as strings, taken from the
                                    // weather icon field. The FIRST_ to THIRD_CODE values are ints
                                    // from condition.code, so readers need getString for FOURTH_
                                    // and FIFTH_CODE but getInt for the others.
                                    tinyDb.putString("FOURTH_CODE", thirdDayCode)
                                    tinyDb.putInt("FOURTH_DATE", dateOfFourthDay)
                                }

                                4 -> {
                                    val fourthDayCode = fourthDay[4].weather.first().icon
                                    val minOfFifthDay = fourthDay[4].main.temp_min
                                    val maxOfFifthDay = fourthDay[4].main.temp_max
                                    val dateOfFifthDay = fourthDay[4].dt

                                    tinyDb.putString("FIFTH_MIN", minOfFifthDay.toString())
                                    tinyDb.putString("FIFTH_MAX", maxOfFifthDay.toString())
                                    tinyDb.putString("FIFTH_CODE", fourthDayCode)
                                    tinyDb.putInt("FIFTH_DATE", dateOfFifthDay)
                                }
                            }
                        }

                        // day, hour, extra and current widget update
                        DayWidget.notifyAppWidgetViewDataChanged(context)
                        HourlyWidget.notifyAppWidgetViewDataChanged(context)
                        ExtraDayWidget.notifyAppWidgetViewDataChanged(context)
                        CurrentWidget.notifyAppWidgetViewDataChanged(context)
                    }
                }
            }
        }
    }
}

/**
 * Unique name for the periodic request. Every enqueue under this name refers to the same single
 * piece of work.
 */
const val WIDGET_WORK_NAME = "WIDGET_WORK"

/**
 * Keeps one periodic WidgetWorker request under [WIDGET_WORK_NAME]; a running one is kept as it is.
 */
fun setupRecurringWork(context: Context) {
    // Repeats every hour; WorkManager enforces a 15-minute minimum for periodic work. The
    // constraints come from the widget ui package.
    val request = PeriodicWorkRequestBuilder<WidgetWorker>(1, TimeUnit.HOURS)
        .setConstraints(constraints)
        .build()
    // With KEEP, repeated calls leave an already enqueued request untouched. A changed interval or
    // changed constraints therefore take effect only after that work is cancelled or re-enqueued
    // under another policy.
    WorkManager.getInstance(context)
        .enqueueUniquePeriodicWork(WIDGET_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
}
