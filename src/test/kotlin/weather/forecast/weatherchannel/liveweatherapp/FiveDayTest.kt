/*
 * Drives MainActivity to pager page 2, the FiveDayFragment, and checks that page against the view
 * model's fiveDayState and weatherState. openPage builds the activity and idles until both states
 * hold a success, and only then switches pages, so the page renders from loaded data. Each test
 * then changes a state value or a preference and idles the main looper so observers can re-render
 * before the views are read. Views are looked up by resource name at runtime, which lets ids such
 * as tvFirstDate or rvFifthDay be built from a list of day prefixes.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDayState
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherState
import weather.forecast.weatherchannel.liveweatherapp.ui.five_day.FiveDayFragment
import weather.forecast.weatherchannel.liveweatherapp.utils.currentLat
import weather.forecast.weatherchannel.liveweatherapp.utils.currentLon
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt

/** The five-day page, on MainActivity's pager with the stand-in's forecasts. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceGeocoder::class])
class FiveDayTest : AppTest() {
    /**
     * Both are getters, so every access reads the current test's application rather than one
     * cached across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Runs the queued main-looper tasks and advances the clock by one second, so posted renders
     * and short delays have finished before the next assert.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Resolves the id with getIdentifier from a plain string, so day-prefixed names can be
     * assembled in loops.
     */
    private fun FiveDayFragment.find(name: String): View =
        requireView().findViewById(resources.getIdentifier(name, "id", app.packageName))

    /**
     * The cast throws ClassCastException if the named view is not a TextView.
     */
    private fun FiveDayFragment.text(name: String) = (find(name) as TextView).text.toString()

    /**
     * Converts to Fahrenheit and rounds to whole degrees: 20.0 °C gives 68.0, shown as "68°", and
     * 21.3 °C gives 70.34, shown as "70°".
     */
    private fun fahrenheit(celsius: Double) = "${(celsius * 9 / 5 + 32).roundToInt()}°"

    /** MainActivity loaded at the device's place (London), showing the five-day page. */
    private fun openPage(): Pair<MainActivity, FiveDayFragment> {
        Device.boot()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vm = activity.viewModel
        // The 60-second bound makes the test fail at this assert, instead of hanging, if the two
        // loads do not both succeed.
        assertTrue(idleUntil(60_000) { vm.fiveDayState.value.success != null && vm.weatherState.value.success != null })
        // Idling after the page change lets ViewPager2 create and attach the fragment; single()
        // throws if there is not exactly one FiveDayFragment.
        activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
        idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<FiveDayFragment>().single()
    }

    @Test fun aPullShowsFiveDaysInThePlacesZoneAndACardOpensItsRowsAndTheDialog() {
        // The preference is committed before the activity is built, so the very first render
        // already uses Fahrenheit.
        prefs.edit().putString("temperature", "fahrenheit").commit()
        val (activity, page) = openPage()
        val vm = activity.viewModel
        // The new coordinates make the refresh fetch a place other than the first load. The
        // listener comes from SwipeRefreshLayout's private mListener field and is called directly,
        // which stands for a pull gesture.
        currentLat = 35.6762
        currentLon = 139.6503
        val swipe = page.find("fiveDaySwipe")
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(idleUntil(60_000) {
            vm.fiveDayState.value.success?.city?.name == "Tokyo" && vm.weatherState.value.success?.location?.name == "Tokyo"
        })
        idle()
        // Entries are grouped by date in the place's zone, not the device's. For example, a dt at
        // 16:00 UTC is 01:00 the next day in Tokyo (UTC+9), so it counts towards the following
        // day.
        val zone = ZoneId.of("Asia/Tokyo")
        val list = vm.fiveDayState.value.success!!.list
        val byDay = listOf("First", "Sec", "Third", "Fourth", "Fifth").mapIndexed { i, day ->
            val date = LocalDate.now(zone).plusDays(i.toLong())
            val rows = list.filter { Instant.ofEpochSecond(it.dt.toLong()).atZone(zone).toLocalDate() == date }
            // A day with no entries must show an empty date. Otherwise the date uses "EEEE, dd
            // MMMM", such as "Monday, 05 May". The day's adapter must hold exactly one row per
            // matching entry.
            assertEquals(if (rows.isEmpty()) "" else DateTimeFormatter.ofPattern("EEEE, dd MMMM", Locale.ENGLISH).format(date),
                page.text("tv${day}Date"))
            assertEquals(rows.size, (page.find("rv${day}Day") as RecyclerView).adapter!!.itemCount)
            rows
        }
        // The maximum temperature and the condition come from weatherState's forecast days, not
        // from the five-day list.
        val days = vm.weatherState.value.success!!.forecast!!.forecastday!!
        assertEquals(fahrenheit(days[1].day.maxtemp_c), page.text("tvSecTempMax"))
        assertEquals(days[0].day.condition.text, page.text("tvFirstCondition"))

        // the date opens the day's 3-hourly rows, in the chosen units
        page.find("tvFifthDate").performClick()
        assertEquals(View.VISIBLE, page.find("detail_fifth_container").visibility)
        assertEquals(Typeface.DEFAULT_BOLD, (page.find("tvFifthDate") as TextView).typeface)
        idle()
        // The view holder at position 0 exists only after the idle has laid out the RecyclerView.
        // byDay[4] is the fifth day's entries, and first() throws if that day is empty.
        val row = (page.find("rvFifthDay") as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        val first = byDay[4].first()
        // "h a" formats the hour, for example "3 PM".
        assertEquals(DateTimeFormatter.ofPattern("h a", Locale.ENGLISH).format(Instant.ofEpochSecond(first.dt.toLong()).atZone(zone)),
            row.findViewById<TextView>(R.id.timeDailyDetail).text.toString())
        assertEquals(fahrenheit(first.main.temp), row.findViewById<TextView>(R.id.tempDailyDetail).text.toString())
        page.find("tvFifthDate").performClick()
        assertEquals(View.GONE, page.find("detail_fifth_container").visibility)

        // a unit change renders the page again; the card opens the dialog of its entry
        prefs.edit().putString("wind", "mph").commit()
        idle()
        // wind.speed is multiplied by 3.6 to give km/h and then divided by 1.609344 to give mph.
        // For example, 5.0 gives 18 km/h, which is printed as "11.2 mph".
        val wind = String.format(Locale.ENGLISH, "%.1f mph", list[0].wind.speed * 3.6 / 1.609344)
        assertEquals(wind, page.text("tvFirstWind"))
        // Clicking the first day's card opens a dialog that shows list[0]'s wind and temperature.
        page.find("first_container").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Wind: $wind", dialog.findViewById<TextView>(R.id.tvDialogWind).text.toString())
        assertEquals(fahrenheit(list[0].main.temp), dialog.findViewById<TextView>(R.id.tvDialogTemp).text.toString())
    }

    @Test fun loadingShowsTheSpinnerAndDaysWithoutEntriesStayBlank() {
        val (activity, page) = openPage()
        val state = activity.viewModel.fiveDayState
        val five = state.value.success!!
        // A loading state must show the progress bar and disable swiping.
        state.value = FiveDayState(isLoading = true)
        idle()
        assertEquals(View.VISIBLE, page.find("pbFiveDay").visibility)
        assertFalse(page.find("fiveDaySwipe").isEnabled)

        // every entry falls now: only the first day has rows
        val now = five.list[0].copy(dt = (System.currentTimeMillis() / 1000).toInt())
        state.value = FiveDayState(success = five.copy(list = ArrayList(List(5) { now })))
        idle()
        assertEquals(View.GONE, page.find("pbFiveDay").visibility)
        assertTrue(page.find("fiveDaySwipe").isEnabled)
        assertEquals(5, (page.find("rvFirstDay") as RecyclerView).adapter!!.itemCount)
        for (day in listOf("Sec", "Third", "Fourth", "Fifth")) {
            assertEquals("", page.text("tv${day}Date"))
            assertEquals(0, (page.find("rv${day}Day") as RecyclerView).adapter!!.itemCount)
        }

        // a forecast without days blanks the three days, and the next forecast shows again
        val weather = activity.viewModel.weatherState
        val forecast = weather.value
        val shown = page.text("tvFirstTempMax")
        // Only the forecast is nulled; the rest of the weather data stays. The saved state is
        // restored afterwards, and the label must show the same text as before.
        weather.value = WeatherState(success = forecast.success!!.copy(forecast = null))
        idle()
        assertEquals("", page.text("tvFirstTempMax"))
        weather.value = forecast
        idle()
        assertEquals(shown, page.text("tvFirstTempMax"))
    }

    @Test fun aRecreatedScreenLeavesNoWorkOnTheOldPages() {
        Device.boot()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(idleUntil(60_000) { controller.get().viewModel.weatherState.value.success != null })
        controller.get().findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
        idle()
        // Logs are cleared before the recreate, so only failures from after it count.
        ShadowLog.clear()
        // recreate destroys the old activity and its pages and builds new ones; the view model is
        // then read from the new instance.
        controller.recreate()
        val vm = controller.get().viewModel
        assertTrue(idleUntil(60_000) { vm.weatherState.value.success != null })
        // a unit change and a new forecast reach only the new pages
        prefs.edit().putString("temperature", "fahrenheit").commit()
        val weather = vm.weatherState.value
        // An empty state followed by the saved one gives the observers two emissions to handle
        // after the recreate.
        vm.weatherState.value = WeatherState()
        idle()
        vm.weatherState.value = weather
        idle()
        // the app's coroutines log their failures under "Weather"
        assertEquals(listOf<Throwable>(), ShadowLog.getLogsForTag("Weather").map { it.throwable })
    }
}
