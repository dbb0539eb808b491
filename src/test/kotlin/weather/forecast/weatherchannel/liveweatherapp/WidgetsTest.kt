/*
 * Robolectric tests of the four widget providers, which are bound and drawn through the shadow
 * AppWidgetManager. The widgets read their values from the tinyDB preferences, which the tests
 * fill directly or leave to WidgetWorker. TestWorkManager supplies a WorkManager that runs work on
 * direct executors. Before each test, online() marks the app's process and network so that
 * network-bound work can run. A refresh is driven by the same broadcast the widget's button sends,
 * and the test then waits until the worker has run once.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.work.WorkInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import weather.forecast.weatherchannel.liveweatherapp.utils.defaultZoneId
import weather.forecast.weatherchannel.liveweatherapp.utils.getNextDays
import weather.forecast.weatherchannel.liveweatherapp.utils.sharedPreferences
import weather.forecast.weatherchannel.liveweatherapp.utils.timeConverter
import weather.forecast.weatherchannel.liveweatherapp.utils.tinyDB
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.CurrentWidget
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.DayWidget
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.ExtraDayWidget
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.HourlyWidget
import weather.forecast.weatherchannel.liveweatherapp.widget.work.WIDGET_WORK_NAME
import weather.forecast.weatherchannel.liveweatherapp.widget.work.WidgetWorker
import kotlin.math.roundToInt

/** The four home-screen widgets and WidgetWorker. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceGeocoder::class])
class WidgetsTest : AppTest() {
    /**
     * These are getters, not stored values, so each access reaches the current test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(app)
    private val widgets get() = shadowOf(manager)
    private val prefs get() = app.tinyDB.preferences

    /**
     * Gives null when the widget has no view yet or its layout lacks that id.
     */
    private fun text(widget: Int, id: Int) = widgets.getViewFor(widget)?.findViewById<TextView>(id)?.text?.toString()
    /**
     * Int values are stored as ints and all others as strings, for example 1003 goes through
     * putInt and "21.4" through putString. commit writes them before the widgets read them.
     */
    private fun store(vararg values: Pair<String, Any>) = prefs.edit().apply {
        values.forEach { (key, value) -> if (value is Int) putInt(key, value) else putString(key, value.toString()) }
    }.commit()

    /** The app's own process, online: WorkManager runs network-bound work only there, on a validated network. */
    @Before fun online() {
        ShadowApplication.setProcessName(app.packageName)
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        // WorkManager treats a network as connected only when it carries the validated capability.
        val validated = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, validated)
        // WorkManager's network tracker outlives a test: tell the one an earlier test started.
        shadowOf(network).networkCallbacks.forEach { it.onCapabilitiesChanged(network.activeNetwork!!, validated) }
    }

    /** A widget placed at [width] x [height] dp, not drawn yet. */
    private fun place(provider: Class<*>, id: Int, width: Int = 0, height: Int = 0): Int {
        widgets.bindAppWidgetId(id, ComponentName(app, provider))
        // The min width and height are what the provider reads to choose a layout; 0 by 0 is the
        // default.
        manager.updateAppWidgetOptions(id, bundleOf(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH to width, AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT to height))
        return id
    }

    /** Taps refresh (the broadcast its PendingIntent sends) and waits until the WidgetWorker it enqueues has run once: by then it is [done]. */
    private fun refresh(done: () -> Boolean): WorkInfo {
        // Each call resets WorkManager and builds a new instance, so the work the broadcast
        // enqueues goes to the instance returned here.
        val wm = TestWorkManager.init(app)
        app.sendBroadcast(Intent(app, DayWidget::class.java).setAction("UPDATE_FIRST_WIDGET"))
        idleMain()
        // single() requires exactly one WidgetWorker work with this tag and throws on none or
        // several.
        val work = wm.getWorkInfosByTag(WidgetWorker::class.java.name).get().single()
        // One run is over when the work has finished, or when it is enqueued again after at least
        // one attempt, as a retry leaves it (ENQUEUED with runAttemptCount 1).
        assertTrue(idleUntil { wm.getWorkInfoById(work.id).get().let { it.state.isFinished || it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount > 0 } })
        idleMain()
        // The condition is checked once, after the last redraw has had its looper pass.
        assertTrue(done())
        return wm.getWorkInfoById(work.id).get()
    }

    @Test fun placedWidgetsShowTheStoredWeatherInTheChosenUnitAndShareOneRecurringWork() {
        // The manager is set up before the widgets are created, so the work the widgets enqueue
        // lands here.
        val wm = TestWorkManager.init(app)
        // The unit setting lives in separate preferences from the widget values.
        app.sharedPreferences.sharedPreference.edit().putString("temperature", "fahrenheit").commit()
        store("widget.temp" to "21.4", "widget.city" to "London", "widget.icon" to 1003, "widget.isDay" to 0, "FIRST_MIN" to "10.0", "FIRST_MAX" to "20.0")
        listOf(
            Triple(CurrentWidget::class.java, R.layout.current_widget_default, listOf(R.id.tvTempWidgetFourth, R.id.tvLocationFourth, R.id.ivWidgetFourth)),
            Triple(DayWidget::class.java, R.layout.day_widget_default, listOf(R.id.tvTempWidgetFirst, R.id.tvLocationFirst, R.id.ivWidgetFirst)),
            Triple(HourlyWidget::class.java, R.layout.hour_widget_default, listOf(R.id.tvTempSec, R.id.tvLocationSec, R.id.ivWidgetSec)),
            Triple(ExtraDayWidget::class.java, R.layout.extra_day_widget_default, listOf(R.id.tvTempThird, R.id.tvLocationThird, R.id.ivWidgetThird)),
        ).map { (provider, layout, ids) ->
            val widget = widgets.createWidget(provider, layout)
            // 21.4 °C is 70.52 °F, which rounds to "71°".
            assertEquals("71°", text(widget, ids[0]))
            assertEquals("London", text(widget, ids[1]))
            val icon = widgets.getViewFor(widget).findViewById<ImageView>(ids[2])!!.drawable
            // Icon code 1003 with isDay 0 maps to the moon_cloudy drawable.
            assertEquals(R.drawable.moon_cloudy, shadowOf(icon).createdFromResId)
            widget
        }.last().let { extra -> assertEquals("50° / 68°", text(extra, R.id.tvMinMaxThird)) }

        // All four widgets share one unique work, tagged with the worker's class name.
        val work = wm.getWorkInfosForUniqueWork(WIDGET_WORK_NAME).get().single()
        assertTrue(WidgetWorker::class.java.name in work.tags)
        // onDisabled is called directly, as when the last widget is removed, and it cancels the
        // shared work.
        DayWidget().onDisabled(app)
        assertEquals(WorkInfo.State.CANCELLED, wm.getWorkInfoById(work.id).get().state)
    }

    @Test fun refreshRunsWidgetWorkerWhichStoresTheFetchedWeatherAndRedrawsTheWidgets() {
        Device.boot()
        val day = place(DayWidget::class.java, 1)
        val hourly = place(HourlyWidget::class.java, 2)
        // The time in epoch seconds before the refresh is the lower bound for the first hour slot.
        val before = (System.currentTimeMillis() / 1000).toInt()
        // Reads the stored temperature on each call and rounds it, so it follows what the worker
        // writes; for example, "12.5" gives "13°".
        val temp = { "${prefs.getString("widget.temp", "0")!!.toDouble().roundToInt()}°" }
        // Formats an epoch-seconds int from the preferences in the given pattern and zone.
        val time = { key: String, pattern: String, zone: String? -> timeConverter(prefs.getInt(key, 0), pattern, zone) }
        // Redrawn with what the worker stored, once both the forecast and the five-day answers are in.
        val work = refresh {
            prefs.contains("THIRD_MAX") && prefs.contains("FIFTH_DATE") &&
                text(day, R.id.tvTempWidgetFirst) == temp() && text(hourly, R.id.tvTempSec) == temp() &&
                text(day, R.id.tvDateFifthDayWidget) == time("FIFTH_DATE", "EEE", "Europe/London") &&
                text(hourly, R.id.sixthTimeHour) == time("SIXTH_HOUR_TIME", "h a", defaultZoneId)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, work.state)
        assertEquals("Europe/London", prefs.getString("widget.zone", ""))
        // The city name is awaited on its own, because it can arrive after the worker's result.
        assertTrue(idleUntil { prefs.getString("widget.city", "") == "Westminster London" })
        // The fifth stored date matches the last of the next five days in the default zone.
        assertEquals(getNextDays(5, defaultZoneId)[4], time("FIFTH_DATE", "yyyy-MM-dd", defaultZoneId))

        // The six hour slots are the next six hours, the current one first.
        val hours = listOf("FIRST", "SEC", "THIRD", "FOURTH", "FIFTH", "SIXTH").map { prefs.getInt("${it}_HOUR_TIME", 0) }
        // The first slot is the start of the current hour. A refresh that starts at 10:40 stores
        // 10:00, which is 2400 s earlier and within the 3599 s allowed.
        assertTrue(hours[0] in before - 3599..System.currentTimeMillis() / 1000)
        // The remaining slots follow at steps of 3600 s.
        assertEquals((0..5).map { hours[0] + it * 3600 }, hours)
    }

    @Test fun aFailedRefreshLeavesEachWidgetItsOwnSizeAndValues() {
        // No location fix: the worker falls back to the stored coordinates, which the weather services refuse.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // A latitude of 95 lies outside -90 to 90. Coordinates are stored as strings, as store
        // does for any non-Int value.
        store("CURRENT_LAT" to "95.0", "CURRENT_LON" to "0.0", "widget.temp" to "21.0", "widget.city" to "London")
        // The two widgets are placed at 100 x 100 dp and 400 x 200 dp, so the provider chooses a
        // different layout for each.
        val small = place(DayWidget::class.java, 1, 100, 100)
        val large = place(DayWidget::class.java, 2, 400, 200)
        DayWidget.notifyAppWidgetViewDataChanged(app)

        // refused: the work is to be retried
        assertEquals(WorkInfo.State.ENQUEUED, refresh { prefs.contains("IS_LOADING") && !prefs.getBoolean("IS_LOADING", true) }.state)
        // The worker has set IS_LOADING back to false, and the stored 21.0 still shows as "21°".
        assertEquals("21°", text(small, R.id.tvTempWidgetFirst))
        // The small layout has no fifth-day view, and the large layout below keeps it.
        assertNull(widgets.getViewFor(small).findViewById(R.id.tvDateFifthDayWidget))
        assertEquals("21°", text(large, R.id.tvTempWidgetFirst))
        assertNotNull(widgets.getViewFor(large).findViewById(R.id.tvDateFifthDayWidget))
        assertEquals("London", text(large, R.id.tvLocationFirst))
    }
}
