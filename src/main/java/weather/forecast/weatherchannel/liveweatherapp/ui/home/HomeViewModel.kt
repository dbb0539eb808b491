package weather.forecast.weatherchannel.liveweatherapp.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDay
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDayState
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherState
import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult

/**
 * Holds home screen state; the lazy LiveData holders are only created when first accessed.
 */
class HomeViewModel(val repository: HomeRepository) : ViewModel() {
    /**
     * Starts at (0.0, 0.0), and location at two empty strings, until real values are set.
     */
    var coordinates = MutableStateFlow(Pair(0.0, 0.0))
    var location = MutableStateFlow(Pair("",""))
    val city by lazy { MutableLiveData<String>() }
    var timeZone = MutableStateFlow<String?>("")
    var weatherState = MutableStateFlow(WeatherState())
    var fiveDayState = MutableStateFlow(FiveDayState())
    val isRefreshing = MutableStateFlow(false)
    val forecastData by lazy { MutableLiveData<ResponseResult<WeatherForecast>>() }
    val currentWeather by lazy { MutableLiveData<ResponseResult<*>>() }
    val weatherText by lazy { MutableLiveData<String>() }
    val bottomNavigation by lazy { MutableLiveData<Boolean>() }
    val weatherData by lazy { MutableLiveData<SearchItem?>() }
    val countryWeather by lazy { MutableLiveData<ResponseResult<*>>() }
    val fiveDay by lazy { MutableLiveData<ResponseResult<FiveDay>>() }
    val searchQuery = MutableStateFlow("")
    // Re-queries the stored cities whenever the search text changes
    val cityFlow = searchQuery.flatMapLatest { q ->
        repository.dao.getFilterCities(q)
    }
    /**
     * Collects only while observed; flatMapLatest drops the previous query's flow as soon as
     * searchQuery changes.
     */
    val filteredList = cityFlow.asLiveData()

    fun getAllWeather(): LiveData<List<SearchItem>> = repository.dao.getAllWeather()
}
