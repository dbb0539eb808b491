/*
 * Robolectric tests drive SearchActivity through its SearchView, then read the adapter's current
 * list, the visible views and the result intent the activity finishes with. Searches and Room
 * writes finish off the main thread, so the checks that depend on them go through idleUntil, which
 * keeps running the main looper until the condition holds or time runs out. Two kinds of
 * process-wide state are changed and then restored in finally blocks: the JVM https proxy
 * properties and MainActivity's current-location fields.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import weather.forecast.weatherchannel.liveweatherapp.search.SearchActivity
import weather.forecast.weatherchannel.liveweatherapp.search.SearchAdapter
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeRepository
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/** City search and the recent list (SearchActivity, SearchAdapter) against the weather stand-in and Room. */
@RunWith(RobolectricTestRunner::class)
class SearchTest : AppTest() {
    /**
     * setup() takes the activity through create, start, resume and visible, so its views can be
     * found as soon as launch returns.
     */
    private fun launch() = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    private fun SearchActivity.view(id: Int): View = findViewById(id)
    private fun SearchActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun SearchActivity.shown(id: Int) = view(id).visibility == View.VISIBLE
    /**
     * Reads the names from the adapter's submitted list rather than from the RecyclerView, so it
     * sees the data even before any row is laid out.
     */
    private fun SearchActivity.rows() = searchAdapter.list.currentList.map { it.location.name }
    /**
     * With submit true, SearchView also fires its query-submit listener; with false, only the text
     * changes, which runs the text-change listener used for filtering.
     */
    private fun SearchActivity.type(q: String, submit: Boolean = false) = findViewById<SearchView>(R.id.searchView).setQuery(q, submit)

    /** Lets the clock pass the click debounce of `onClick` and the frames lay out the list. */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    /**
     * There must be a dialog showing: if none was shown, getLatestDialog gives null and the cast
     * throws.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test fun knownCityShowsItsCardIsSavedAndChoosingItReturnsIt() {
        val a = launch()
        a.type("Tokyo", submit = true)
        assertTrue(idleUntil { a.rows() == listOf("Tokyo") })
        val item = a.searchAdapter.list.currentList[0]
        assertTrue(a.shown(R.id.city_container))
        assertEquals("Tokyo, Tokyo, Japan", a.text(R.id.tvCityCurrent))
        // The card shows the rounded temperature, for example 21.4 becomes "21°".
        assertEquals("${item.current.temp_c.roundToInt()}°", a.text(R.id.tvTempCityCurrent))
        // Parsing and formatting in the same zone (UTC) keeps the wall-clock time, so a localtime
        // of 14:05 must show as "2:05 PM" after the month and day.
        val local = SimpleDateFormat("yyyy-MM-dd H:mm", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(item.location.localtime!!)!!
        assertEquals(SimpleDateFormat("MMMM dd, h:mm a", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(local),
            a.text(R.id.tvDateCurrent))

        tick()
        a.view(R.id.city_container).performClick()
        val result = shadowOf(a)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        with(result.resultIntent) {
            // A tolerance of 0.001 degrees absorbs rounding in the stored coordinates.
            assertEquals(35.6762, getDoubleExtra("EXTRA_LAT", 0.0), 0.001)
            assertEquals(139.6503, getDoubleExtra("EXTRA_LON", 0.0), 0.001)
            assertEquals(listOf("Tokyo", "Tokyo", "Japan"), listOf("EXTRA_CITY", "EXTRA_REGION", "EXTRA_COUNTRY").map { getStringExtra(it) })
        }
        // Choosing a city sets the result and then finishes the activity.
        assertTrue(a.isFinishing)
    }

    @Test fun unknownCityShowsNoCityFoundAndAnUnreachableServerNoConnection() {
        val a = launch()
        a.type("Nowhere Town", submit = true)
        assertTrue(idleUntil { a.text(R.id.tvNoCity) == "No city found" })
        // In the no-city state the progress bar, the list, the current-location row and the city
        // card are all hidden.
        assertTrue(listOf(R.id.pbSearch, R.id.rvSearch, R.id.currentLocationContainer, R.id.city_container).none { a.shown(it) })

        // The server can't be reached: requests go through a proxy port nobody listens on.
        val port = ServerSocket(0).use { it.localPort }
        // ServerSocket(0) picked a free port, and use closed it, so every connection to this proxy
        // is refused. These JVM-wide properties must be cleared in finally, or later tests could
        // not reach the server.
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "$port")
        try {
            a.type("Paris", submit = true)
            assertTrue(idleUntil { a.text(R.id.tvNoCity) == "No internet connection" })
        } finally {
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
        }
        // The message stays visible after the failure.
        assertTrue(a.shown(R.id.tvNoCity))
    }

    @Test fun typingFiltersTheRecentListAndRemovingOneAndClearingAllEmptyIt() {
        // Takes the repository from the Koin context that the test Application started.
        val repository = GlobalContext.get().get<HomeRepository>()
        runBlocking(Dispatchers.IO) {
            // Each city is fetched through the repository and saved, in the order Paris, Tokyo,
            // Berlin. A failed fetch throws at the cast to Success.
            listOf("Paris", "Tokyo", "Berlin").forEach { repository.dao.addWeather((repository.cityWeather(it) as ResponseResult.Success).data) }
        }
        val a = launch()
        // The recent list shows the newest first, the reverse of the insertion order.
        assertTrue(idleUntil { a.rows() == listOf("Berlin", "Tokyo", "Paris") })

        a.type("ok")
        // Among Paris, Tokyo and Berlin, only "Tokyo" contains "ok".
        assertTrue(idleUntil { a.rows() == listOf("Tokyo") })
        assertTrue(listOf(R.id.currentLocationContainer, R.id.tvRecent, R.id.tvDeleteAll).none { a.shown(it) })
        a.type("x".repeat(35))
        // Typing 35 characters leaves only 30 in the query.
        assertEquals(30, a.findViewById<SearchView>(R.id.searchView).query.length)
        a.type("")
        // Clearing the query restores all three saved rows and the recent-list controls.
        assertTrue(idleUntil { a.rows().size == 3 })
        assertTrue(listOf(R.id.currentLocationContainer, R.id.tvRecent, R.id.tvDeleteAll).all { a.shown(it) })

        tick()
        // Position 1 is Tokyo in the order Berlin, Tokyo, Paris. findViewHolderForAdapterPosition
        // only finds rows that have been laid out, which the tick above allows.
        val row = a.findViewById<RecyclerView>(R.id.rvSearch).findViewHolderForAdapterPosition(1) as SearchAdapter.LocationHolder
        assertEquals("Tokyo, Tokyo, Japan", row.binding.tvSearch.text.toString())
        // The delete icon asks first; only the dialog's positive button removes the row.
        row.binding.ivDelete.performClick()
        confirm()
        assertTrue(idleUntil { a.rows() == listOf("Berlin", "Paris") })

        a.view(R.id.tvDeleteAll).performClick()
        confirm()
        assertTrue(idleUntil { a.rows().isEmpty() && !a.shown(R.id.tvRecent) && !a.shown(R.id.tvDeleteAll) })
    }

    @Test fun currentLocationRowReturnsTheDevicePlace() {
        // These fields live in MainActivity's companion and outlast the test, so the finally block
        // below puts them back.
        MainActivity.apply { currentLocationLat = 48.1; currentLocationLon = 11.5; searchArea = "Maxvorstadt"; searchCity = "Munich"; currentLocationTemp = 20.6 }
        try {
            val a = launch()
            // A temperature of 20.6 is rounded to "21°".
            assertEquals(listOf("Maxvorstadt", "Munich", "21°", "°C"),
                listOf(R.id.tvAreaSearch, R.id.tvCitySearch, R.id.tvCurrentTemp, R.id.searchDegree).map { a.text(it) })
            a.view(R.id.currentLocationContainer).performClick()
            with(shadowOf(a).resultIntent) {
                assertEquals(48.1, getDoubleExtra("EXTRA_LAT", 0.0), 0.0)
                assertEquals(11.5, getDoubleExtra("EXTRA_LON", 0.0), 0.0)
                // For this row, EXTRA_CITY carries the area and EXTRA_COUNTRY carries the city.
                assertEquals(listOf("Maxvorstadt", "Munich"), listOf(getStringExtra("EXTRA_CITY"), getStringExtra("EXTRA_COUNTRY")))
            }
            assertTrue(a.isFinishing)
        } finally {
            MainActivity.apply { currentLocationLat = 0.0; currentLocationLon = 0.0; searchArea = ""; searchCity = ""; currentLocationTemp = 0.0 }
        }
    }
}
