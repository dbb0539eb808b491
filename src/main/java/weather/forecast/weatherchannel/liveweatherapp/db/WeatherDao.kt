/*
 * Declares the statements Room implements for city_weather, weather_forecast and five_day_weather.
 * Inserts replace a row with the same primary key. LiveData and Flow reads emit again when their
 * table changes, and the other calls run once.
 */
package weather.forecast.weatherchannel.liveweatherapp.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDay
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem

/**
 * Blocking calls: run them off the main thread. WeatherDao_Impl is the implementation.
 */
@Dao
interface WeatherDao {
    /**
     * Returns the rowid of the written row; a row with the same primary key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addWeather(weather: SearchItem): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addFiveDayWeather(list: FiveDay): Long

    /**
     * Inserts despite its name. REPLACE keeps one row per weatherPrimaryKey.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun weatherForecast(weather: WeatherForecast): Long

    @Delete
    fun deleteWeather(weatherDetail: SearchItem)

    @Query("Delete FROM city_weather")
    fun deleteAll()

    @Query("SELECT * FROM city_weather")
    fun getAllWeather(): LiveData<List<SearchItem>>

    /**
     * Gives the first row returned, or null when the table is empty.
     */
    @Query("SELECT * FROM weather_forecast")
    fun getWeatherForecast(): LiveData<WeatherForecast?>

    @Query("SELECT * FROM five_day_weather")
    fun getFiveDayWeather(): LiveData<FiveDay?>

    /**
     * tag is bound, not spliced, and wrapped in % on both sides, so it matches any part of the
     * name. A % or _ inside tag still works as a wildcard.
     */
    @Query("SELECT * FROM city_weather WHERE name LIKE '%' || :tag || '%'")
    fun getFilterCities(tag: String): Flow<List<SearchItem>>

    /**
     * With no % in city, LIKE matches the whole name, ignoring ASCII case; no match returns null.
     */
    @Query("select * from city_weather where name like :city")
    fun getOneWeather(city: String): SearchItem?
}
