/*
 * Tests the data layer under Robolectric. HomeRepository, taken from Koin, must answer its three
 * requests for known places and fail for an unknown city or rejected keys. MainActivity's forecast
 * observation must fill the view model's state and Room, and keep the last success after a failing
 * request. The DAO must round-trip city, five-day and forecast records. withKeys swaps Remote
 * Config values for one block, and valueNow reads a LiveData synchronously.
 */
package weather.forecast.weatherchannel.liveweatherapp

import androidx.room.Room
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import weather.forecast.weatherchannel.liveweatherapp.db.WeatherDatabase
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeRepository
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult
import java.util.Properties

/** The repository against the weather stand-in, the forecast state and its offline fallback, and Room. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest : AppTest() {
    /**
     * The repository is looked up in Koin's global context on every access, so each test gets the
     * instance registered at that moment.
     */
    private val repository get() = GlobalContext.get().get<HomeRepository>()

    @Test fun repositoryAnswersForThePlaceAsked() = runBlocking {
        // If the request fails, the cast throws, and the test fails with that exception rather
        // than with an assertion message.
        val forecast = (repository.weatherForecast(51.5074, -0.1278) as ResponseResult.Success).data
        assertEquals("London", forecast.location?.name)
        assertEquals("Europe/London", forecast.location?.tz_id)
        assertEquals(3, forecast.forecast?.forecastday?.size)
        // Index 1 is the second day, the one the tomorrow screen reads; it should hold one entry
        // per hour.
        assertEquals(24, forecast.forecast!!.forecastday!![1].hour.size)
        val current = forecast.current!!
        // For example, 15.0 °C must match 59.0 °F within 0.11, which allows for both values being
        // rounded to one decimal.
        assertEquals(current.temp_c * 9 / 5 + 32, current.temp_f, 0.11)

        val fiveDay = (repository.fiveDay(-33.8688, 151.2093) as ResponseResult.Success).data
        assertEquals("Sydney", fiveDay.city.name)
        // Five days in three-hour steps gives 5 × 8 = 40 entries.
        assertEquals(40, fiveDay.list.size)
        assertTrue(fiveDay.city.sunrise < fiveDay.city.sunset)

        val city = (repository.cityWeather("Paris") as ResponseResult.Success).data
        assertEquals(48.8566, city.location.lat, 0.01)
        assertEquals("France", city.location.country)
    }

    @Test fun unknownCityAndBadKeyFail() = runBlocking {
        assertTrue(repository.cityWeather("Nowhere Town") is ResponseResult.Failure)
        // Both keys are replaced only for the block and restored afterwards, even if an assertion
        // inside the block throws.
        withKeys("FREE_WEATHER_API_KEY" to "wrong", "OPEN_WEATHER_API_KEY" to "wrong") {
            assertTrue(repository.weatherForecast(51.5074, -0.1278) is ResponseResult.Failure)
            assertTrue(repository.fiveDay(51.5074, -0.1278) is ResponseResult.Failure)
        }
    }

    @Test fun forecastReachesTheStateIsSavedAndShownWhenARequestFails() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val state = activity.viewModel.weatherState
        activity.observeWeatherResponse(51.5074, -0.1278)
        // idleUntil must return true, which means a success reached the state before it returned.
        assertTrue(idleUntil { state.value.success != null })
        assertEquals("London", state.value.success!!.location?.name)
        assertEquals("Europe/London", activity.viewModel.timeZone.value)
        val dao = activity.viewModel.repository.dao
        // The same London forecast must also have been written to Room through the view model's
        // DAO.
        assertEquals("London", dao.getWeatherForecast().valueNow()?.location?.name)

        // Latitude 999 lies outside −90..90. The test expects this request to set an error while
        // the earlier London success stays and loading ends.
        activity.observeWeatherResponse(999.0, 999.0)
        assertTrue(idleUntil { state.value.error != null })
        assertEquals("London", state.value.success?.location?.name)
        assertEquals(false, state.value.isLoading)
    }

    @Test fun daoRoundTripThroughTheDatabase() = runBlocking {
        // The in-memory database is separate from the app's. allowMainThreadQueries lets the
        // blocking DAO calls run on the test thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WeatherDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.weatherDao()
        val paris = (repository.cityWeather("Paris") as ResponseResult.Success).data
        val tokyo = (repository.cityWeather("Tokyo") as ResponseResult.Success).data
        dao.addWeather(paris)
        dao.addWeather(tokyo)
        // The test expects "ok" to select only Tokyo, whose name contains it, and expects "" to
        // select every row, as the later check after deleteAll shows.
        assertEquals(listOf("Tokyo"), dao.getFilterCities("ok").first().map { it.location.name })
        // The condition code is compared after storage, so the nested current object must survive
        // the database.
        assertEquals(paris.current.condition.code, dao.getOneWeather("Paris")!!.current.condition.code)
        dao.deleteWeather(paris)
        assertNull(dao.getOneWeather("Paris"))
        dao.deleteAll()
        assertEquals(0, dao.getFilterCities("").first().size)

        val fiveDay = (repository.fiveDay(35.6762, 139.6503) as ResponseResult.Success).data
        dao.addFiveDayWeather(fiveDay)
        val saved = dao.getFiveDayWeather().valueNow()!!
        // Data class equality compares the lists element by element, so every stored field of
        // every entry must come back unchanged.
        assertEquals(fiveDay.list, saved.list)
        assertEquals(fiveDay.city.coord, saved.city.coord)
        val forecast = (repository.weatherForecast(35.6762, 139.6503) as ResponseResult.Success).data
        dao.weatherForecast(forecast)
        assertEquals(forecast.forecast, dao.getWeatherForecast().valueNow()!!.forecast)
        assertNotNull(dao.getWeatherForecast().valueNow()!!.current?.condition?.text)
        db.close()
    }

    /** Runs [block] with other API keys in the Remote Config stand-in, as if new values had been published. */
    private suspend fun withKeys(vararg keys: Pair<String, String>, block: suspend () -> Unit) {
        // The private field values is reached by reflection. The old object is kept in saved so
        // the finally block can put it back for later tests.
        val field = FirebaseRemoteConfig::class.java.getDeclaredField("values").apply { isAccessible = true }
        val config = FirebaseRemoteConfig.getInstance()
        val saved = field.get(config)
        // The new Properties holds only the given keys, so any other key is absent while the block
        // runs.
        field.set(config, Properties().apply { keys.forEach { setProperty(it.first, it.second) } })
        try { block() } finally { field.set(config, saved) }
    }
}

/** The current value of a Room LiveData, read by observing it once. */
fun <T> androidx.lifecycle.LiveData<T>.valueNow(): T? {
    // A value that really is null cannot be told apart from one that never arrived; both give
    // null.
    var value: T? = null
    val observer = androidx.lifecycle.Observer<T> { value = it }
    // observeForever needs no lifecycle owner, so the observer receives values at once.
    observeForever(observer)
    // The wait ends as soon as a non-null value arrives, or when idleUntil gives up at the 10_000
    // limit.
    idleUntil(10_000) { value != null }
    // The observer is removed so it stops receiving values once this call returns.
    removeObserver(observer)
    return value
}
