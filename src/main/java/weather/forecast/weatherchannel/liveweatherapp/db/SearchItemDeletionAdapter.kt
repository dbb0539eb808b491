/*
 * Deletes one city_weather row, matching on primaryKey together with the location's name and
 * region, so the stored values in all three columns must equal the item's for the row to be
 * removed.
 */
package weather.forecast.weatherchannel.liveweatherapp.db

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

import weather.forecast.weatherchannel.liveweatherapp.search.models.Location
import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem

class SearchItemDeletionAdapter(db: RoomDatabase) : EntityDeletionOrUpdateAdapter<SearchItem>(db)
{
    /**
     * The three placeholders are filled by bind in the order key, name, region.
     */
    public override fun createQuery(): String =
        "DELETE FROM `city_weather` WHERE `primaryKey` = ? AND `name` = ? AND `region` = ?"

    // binds the key columns named in the delete query
    public override fun bind(statement: SupportSQLiteStatement, `value`: SearchItem) {
        statement.bindLong(1, value.primaryKey)
        val _tmplocation: Location? = value.location
        if (_tmplocation != null) {
            // A NULL bound to `name = ?` or `region = ?` compares as unknown in SQL, so an item
            // with a null name or region, or with no location at all, matches no row and nothing
            // is deleted.
            if (_tmplocation.name == null) {
                statement.bindNull(2)
            } else {
                statement.bindString(2, _tmplocation.name)
            }
            if (_tmplocation.region == null) {
                statement.bindNull(3)
            } else {
                statement.bindString(3, _tmplocation.region)
            }
        } else {
            statement.bindNull(2)
            statement.bindNull(3)
        }
    }

}
