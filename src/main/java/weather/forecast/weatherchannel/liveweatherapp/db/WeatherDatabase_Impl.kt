/*
 * Gives Room the SQLite side of WeatherDatabase. The open helper creates and drops the three
 * tables and Room's master table. The invalidation tracker watches the same three tables, so
 * LiveData and Flow queries refresh. clearAllTables empties all three in one transaction.
 * city_weather and weather_forecast share the column lists of the embedded Current and Location,
 * and differ in their key, the condition column and the forecast days.
 */
package weather.forecast.weatherchannel.liveweatherapp.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * What Room's compiler generates for WeatherDatabase: the schema of the three tables, with the
 * columns WeatherDao_Impl reads and writes.
 */
class WeatherDatabase_Impl : WeatherDatabase() {
  /**
   * lazy is synchronized by default, so concurrent first calls share one WeatherDao_Impl.
   */
  private val _weatherDao: WeatherDao by lazy { WeatherDao_Impl(this) }

  public override fun weatherDao(): WeatherDao = _weatherDao

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // 1 is the schema version, the same as in the @Database annotation.
    val _openCallback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // The key is primaryKey, name and region together, so one name in two regions gives two
        // rows. condition holds the integer code from Converters.
        db.execSQL("CREATE TABLE IF NOT EXISTS `city_weather` (`primaryKey` INTEGER NOT NULL, $CURRENT_COLUMNS, `condition` INTEGER, $LOCATION_COLUMNS, PRIMARY KEY(`primaryKey`, `name`, `region`))")
        // condition and forecastday hold JSON from Converters; there is one row per
        // weatherPrimaryKey.
        db.execSQL("CREATE TABLE IF NOT EXISTS `weather_forecast` (`weatherPrimaryKey` INTEGER NOT NULL, $CURRENT_COLUMNS, `condition` TEXT, `forecastday` TEXT, $LOCATION_COLUMNS, PRIMARY KEY(`weatherPrimaryKey`))")
        // list and coord hold JSON; the city's other fields are flat, nullable columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `five_day_weather` (`primaryKey` INTEGER NOT NULL, `cnt` INTEGER NOT NULL, `cod` TEXT, `list` TEXT, `message` INTEGER NOT NULL, `coord` TEXT, `country` TEXT, `id` INTEGER, `name` TEXT, `population` INTEGER, `sunrise` INTEGER, `sunset` INTEGER, `timezone` INTEGER, PRIMARY KEY(`primaryKey`))")
        db.execSQL(RoomMasterTable.CREATE_QUERY)
        // Records IDENTITY_HASH in the master table, where RoomOpenHelper reads it back on later
        // opens.
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH))
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        // No table references another, so the drop order does not matter.
        db.execSQL("DROP TABLE IF EXISTS `city_weather`")
        db.execSQL("DROP TABLE IF EXISTS `weather_forecast`")
        db.execSQL("DROP TABLE IF EXISTS `five_day_weather`")
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
      }

      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult =
          RoomOpenHelper.ValidationResult(true, null)
    }, IDENTITY_HASH, IDENTITY_HASH)
    val _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build()
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  /**
   * Must name the same tables as createAllTables; writes to a table left out here would not
   * refresh observers.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker =
      InvalidationTracker(this, "city_weather", "weather_forecast", "five_day_weather")

  public override fun clearAllTables() {
    // Throws on the main thread, because the deletes below block.
    super.assertNotMainThread()
    val _db = super.getOpenHelper().writableDatabase
    try {
      // The three deletes commit together. If one throws, setTransactionSuccessful is never
      // reached and none of them take effect.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `city_weather`")
      _db.execSQL("DELETE FROM `weather_forecast`")
      _db.execSQL("DELETE FROM `five_day_weather`")
      super.setTransactionSuccessful()
    } finally {
      // In finally, so the transaction ends, rolled back if it was not marked successful, even
      // when a delete throws.
      super.endTransaction()
    }
  }

  private companion object {
    /**
     * Passed to RoomOpenHelper as both the identity hash and the legacy hash.
     */
    const val IDENTITY_HASH: String = "8d5e1f0b2c7a4e6b9f3d1a2c4b6e8f01"

    /** The embedded Current, without its condition column, whose type differs per table. */
    const val CURRENT_COLUMNS: String = "`cloud` INTEGER, `feelslike_c` REAL, `feelslike_f` REAL, `gust_kph` REAL, `gust_mph` REAL, `humidity` INTEGER, `is_day` INTEGER, `last_updated` TEXT, `last_updated_epoch` INTEGER, `precip_in` REAL, `precip_mm` REAL, `pressure_in` REAL, `pressure_mb` REAL, `temp_c` REAL, `temp_f` REAL, `uv` REAL, `vis_km` REAL, `vis_miles` REAL, `wind_degree` INTEGER, `wind_dir` TEXT, `wind_kph` REAL, `wind_mph` REAL"

    /** The embedded Location. */
    const val LOCATION_COLUMNS: String = "`country` TEXT, `lat` REAL, `localtime` TEXT, `localtime_epoch` INTEGER, `lon` REAL, `name` TEXT, `region` TEXT, `tz_id` TEXT"
  }
}
