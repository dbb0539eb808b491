/*
 * Room database at schema version 1 over the three entity tables, with one WeatherDao for all
 * access; Converters maps the fields that are not plain columns.
 */
package weather.forecast.weatherchannel.liveweatherapp.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDay
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem

@Database(entities = [SearchItem::class, WeatherForecast::class, FiveDay::class], version = 1)
@TypeConverters(Converters::class)
abstract class WeatherDatabase : RoomDatabase() {
    abstract fun weatherDao(): WeatherDao
}
