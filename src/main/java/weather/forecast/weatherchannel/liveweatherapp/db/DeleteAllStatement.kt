/*
 * Supplies the fixed SQL that removes every row of city_weather, compiled once and reused through
 * acquire and release.
 */
package weather.forecast.weatherchannel.liveweatherapp.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class DeleteAllStatement(db: RoomDatabase) : SharedSQLiteStatement(db) {
    public override fun createQuery(): String {
        val _query: String = "Delete FROM city_weather"
        return _query
    }
}
