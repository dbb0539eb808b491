/*
 * Holds the home screen's shared state and hands data work to HomeRepository through small
 * one-shot helper classes. Network reads are exposed as cold flows: each call to oneCall, fiveDay,
 * searchWeather, fiveDayWeather or notificationWeather builds a new flow that, once collected,
 * emits Loading and then the repository result. Writes and single DAO reads launch in
 * viewModelScope on Dispatchers.IO, so they are cancelled when the ViewModel is cleared. UI state
 * such as coordinates, location, search text and refresh status lives in StateFlows, while other
 * values sit in lazily created public MutableLiveData.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDay
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDayState
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherState
import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult
import weather.forecast.weatherchannel.liveweatherapp.utils.WidgetResult

class HomeViewModel(val repository: HomeRepository) : ViewModel() {
    /**
     * Starts at (0.0, 0.0); collectors get that initial pair before getLocation writes real
     * coordinates.
     */
    var coordinates = MutableStateFlow(Pair(0.0, 0.0))
    var location = MutableStateFlow(Pair("",""))
    /**
     * The lazy delegates create each LiveData on first access only, so unused ones cost nothing.
     */
    val city by lazy { MutableLiveData<String>() }
    var timeZone = MutableStateFlow<String?>("")
    var weatherState = MutableStateFlow(WeatherState())
    var fiveDayState = MutableStateFlow(FiveDayState())
    val isRefreshing = MutableStateFlow(false)
    val forecastData by lazy { MutableLiveData<ResponseResult<WeatherForecast>>() }
    val currentWeather by lazy { MutableLiveData<WeatherForecast>() }
    val weatherText by lazy { MutableLiveData<Pair<String, String>>() }
    val bottomNavigation by lazy { MutableLiveData<BottomNavigationView>() }
    val weatherData by lazy { MutableLiveData<SearchItem?>() }
    val countryWeather by lazy { MutableLiveData<Pair<Double, Double>>() }
    val fiveDay by lazy { MutableLiveData<FiveDay>() }
    /**
     * Starts empty, so cityFlow's first DAO query uses an empty filter; flatMapLatest drops the
     * previous query's flow whenever this changes.
     */
    val searchQuery = MutableStateFlow("")
    // Re-queries the stored cities whenever the search text changes
    val cityFlow = searchQuery.flatMapLatest { q ->
        repository.dao.getFilterCities(q)
    }
    /**
     * asLiveData collects cityFlow only while the LiveData has active observers.
     */
    val filteredList = cityFlow.asLiveData()

    /**
     * Passes the DAO's LiveData straight through; nothing here caches or copies it.
     */
    fun getAllWeather(): LiveData<List<SearchItem>> = repository.dao.getAllWeather()

    /**
     * Cold flow: nothing runs until collected, and each collection repeats the request.
     */
    fun oneCall(lat: Double, lon: Double): Flow<ResponseResult<WeatherForecast>> =
        flow { OneCallLiveResponse(this@HomeViewModel, lat, lon)(this) }

    fun fiveDay(lat: Double, lon: Double): Flow<ResponseResult<FiveDay>> =
        flow { FiveDayLiveResponse(this@HomeViewModel, lat, lon)(this) }

    fun searchWeather(query: String): Flow<ResponseResult<SearchItem>> =
        flow { SearchWeatherLiveResponse(this@HomeViewModel, query)(this) }

    fun fiveDayWeather(lat: Double, lon: Double): Flow<WidgetResult<FiveDay>> =
        flow { FiveDayWeatherWidgetResponse(this@HomeViewModel, lat, lon)(this) }

    fun notificationWeather(lat: Double, lon: Double): Flow<WidgetResult<WeatherForecast>> =
        flow { NotificationWeatherWidgetResponse(this@HomeViewModel, lat, lon)(this) }

    /**
     * The place being located; its name comes from the geocoder into location.
     */
    fun getLocation(lat: Double, lon: Double) {
        // Writes only coordinates; StateFlow skips the emission when the same pair is set again,
        // since Pair compares by value.
        coordinates.value = lat to lon
    }

    // The DAO blocks, so writes and single reads run on IO.
    fun getOneWeather(city: String) = viewModelScope.launch(Dispatchers.IO) { GetOneWeather(this@HomeViewModel, city)() }

    /**
     * Returns the launched Job, so a caller can join or cancel the insert.
     */
    fun addWeather(item: SearchItem) = viewModelScope.launch(Dispatchers.IO) { AddWeather(this@HomeViewModel, item)() }

    fun deleteWeather(item: SearchItem) = viewModelScope.launch(Dispatchers.IO) { DeleteWeather(this@HomeViewModel, item)() }

    fun deleteAll() = viewModelScope.launch(Dispatchers.IO) { DeleteAll(this@HomeViewModel)() }

    fun addFiveDayWeather(fiveDay: FiveDay) = viewModelScope.launch(Dispatchers.IO) { AddFiveDayWeather(this@HomeViewModel, fiveDay)() }

    fun addWeatherForecast(weather: WeatherForecast) = viewModelScope.launch(Dispatchers.IO) { AddWeatherForecast(this@HomeViewModel, weather)() }
}
