/*
 * Room calls these in pairs to store entity fields that are not plain columns. Each from-method
 * turns a field into a column value, and its partner turns it back. The JSON pairs share one Gson.
 * The search Condition is stored as its integer code only.
 */
package weather.forecast.weatherchannel.liveweatherapp.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import weather.forecast.weatherchannel.liveweatherapp.models.five.Coord
import weather.forecast.weatherchannel.liveweatherapp.models.five.Day
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.Forecastday
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.Condition as WeatherForecastCondition
import weather.forecast.weatherchannel.liveweatherapp.search.models.Condition

/**
 * Column conversions of WeatherDao_Impl: city_weather keeps only the condition code, the other
 * tables keep JSON.
 */
class Converters {
    private val gson = Gson()

    /**
     * toCondition builds Condition(code) from the stored integer, so the code is all that is
     * carried.
     */
    @TypeConverter
    fun fromCondition(condition: Condition): Int = condition.code

    @TypeConverter
    fun toCondition(code: Int): Condition = Condition(code)

    /**
     * Overloads fromCondition above; the parameter type picks which one Room uses for a column.
     */
    @TypeConverter
    fun fromCondition(condition: WeatherForecastCondition): String = gson.toJson(condition)

    @TypeConverter
    fun toConditionWeather(json: String): WeatherForecastCondition =
        gson.fromJson(json, WeatherForecastCondition::class.java)

    /**
     * Read back by fromDay below.
     */
    @TypeConverter
    fun fromList(list: ArrayList<Day>): String = gson.toJson(list)

    /**
     * A NULL column reads as an empty list.
     */
    @TypeConverter
    fun fromDay(json: String?): ArrayList<Day> =
        json?.let { gson.fromJson<ArrayList<Day>>(it, object : TypeToken<ArrayList<Day>>() {}.type) } ?: arrayListOf()

    @TypeConverter
    fun fromCoord(coord: Coord): String = gson.toJson(coord)

    /**
     * Gson fills a Coord from the column's JSON.
     */
    @TypeConverter
    fun toCoord(json: String): Coord = gson.fromJson(json, Coord::class.java)

    /**
     * Null passes through both ways here, while fromDay turns a NULL column into an empty list.
     */
    @TypeConverter
    fun fromForecastDay(list: ArrayList<Forecastday>?): String? = list?.let { gson.toJson(it) }

    /**
     * The anonymous TypeToken keeps the element type past erasure, so Gson builds Forecastday
     * elements instead of maps.
     */
    @TypeConverter
    fun fromString(json: String?): ArrayList<Forecastday>? =
        json?.let { gson.fromJson<ArrayList<Forecastday>>(it, object : TypeToken<ArrayList<Forecastday>>() {}.type) }
}
