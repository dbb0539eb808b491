/*
 * Implements WeatherDao on a Room database with three tables, city_weather, five_day_weather and
 * weather_forecast, by flattening nested model objects into columns and rebuilding them on the way
 * out. The init block builds one insertion adapter per table, plus a delete adapter and a
 * delete-all statement, and the write methods run them inside a begin, mark-successful, end
 * transaction. The observable reads give Room a Callable that it re-runs whenever its table is
 * written, while getOneWeather queries once on the calling thread. One Converters instance, used
 * by all adapters and readers, turns nested values into column values and back.
 */
package weather.forecast.weatherchannel.liveweatherapp.db

import android.database.Cursor

import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.sqlite.db.SupportSQLiteStatement

import java.util.concurrent.Callable

import kotlinx.coroutines.flow.Flow

import weather.forecast.weatherchannel.liveweatherapp.models.five.City
import weather.forecast.weatherchannel.liveweatherapp.models.five.Coord
import weather.forecast.weatherchannel.liveweatherapp.models.five.Day
import weather.forecast.weatherchannel.liveweatherapp.models.five.FiveDay
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.ForecastX
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.Forecastday
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherForecast
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.Condition as WeatherForecastCondition
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.Current as WeatherForecastCurrent
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.Location as WeatherForecastLocation
import weather.forecast.weatherchannel.liveweatherapp.search.models.Condition
import weather.forecast.weatherchannel.liveweatherapp.search.models.Current
import weather.forecast.weatherchannel.liveweatherapp.search.models.Location
import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem

/**
 * All adapters, statements and queries below are bound to this database, which is passed in rather
 * than created here.
 */
class WeatherDao_Impl(
    public val __db: RoomDatabase
) : WeatherDao {
  /**
   * Created once with the DAO and used by both the bind code and the row-mapping code, so a change
   * to how Converters encodes a value changes what is written and how stored text or numbers are
   * decoded; rows already on disk are then read with the new decoding.
   */
  val __converters: Converters = Converters()

  /**
   * Writes one SearchItem into city_weather; built in init and reused for every addWeather call.
   */
  val __insertionAdapterOfSearchItem: EntityInsertionAdapter<SearchItem>

  /**
   * Writes one FiveDay into five_day_weather for addFiveDayWeather.
   */
  val __insertionAdapterOfFiveDay: EntityInsertionAdapter<FiveDay>

  /**
   * Writes one WeatherForecast into weather_forecast for the weatherForecast method.
   */
  val __insertionAdapterOfWeatherForecast: EntityInsertionAdapter<WeatherForecast>

  /**
   * Removes one SearchItem by key, name and region for deleteWeather.
   */
  val __deletionAdapterOfSearchItem: SearchItemDeletionAdapter

  /**
   * Pooled statement that clears city_weather; deleteAll acquires it and must release it again so
   * it can be reused.
   */
  val __preparedStmtOfDeleteAll: DeleteAllStatement

  /**
   * Kotlin runs property initializers and init blocks in declaration order, so __converters
   * already exists when these adapters are built; the adapters call it only later, at bind time.
   */
  init {
    this.__insertionAdapterOfSearchItem = object : EntityInsertionAdapter<SearchItem>(__db) {
      // OR REPLACE makes an insert that breaks a uniqueness constraint remove the conflicting row
      // and store this one, so writing a row whose key already exists overwrites it instead of
      // failing. The column list fixes placeholder positions: 1 is the key, 2 to 24 are the 23
      // current fields, and 25 to 32 are the eight location fields.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `city_weather` (`primaryKey`,`cloud`,`condition`,`feelslike_c`,`feelslike_f`,`gust_kph`,`gust_mph`,`humidity`,`is_day`,`last_updated`,`last_updated_epoch`,`precip_in`,`precip_mm`,`pressure_in`,`pressure_mb`,`temp_c`,`temp_f`,`uv`,`vis_km`,`vis_miles`,`wind_degree`,`wind_dir`,`wind_kph`,`wind_mph`,`country`,`lat`,`localtime`,`localtime_epoch`,`lon`,`name`,`region`,`tz_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      public override fun bind(statement: SupportSQLiteStatement, `value`: SearchItem) {
        // Bind positions must follow the column order in createQuery exactly; adding or reordering
        // a column means shifting every later index here and in both else branches below.
        statement.bindLong(1, value.primaryKey)
        val _tmpcurrent: Current? = value.current
        // A null current still has 23 placeholders to fill, and binding NULL to all of them is
        // what lets the readers below rebuild current as null.
        if (_tmpcurrent != null) {
          statement.bindLong(2, _tmpcurrent.cloud.toLong())
          // The search-side Condition is stored as an integer produced by Converters, and
          // toCondition turns that integer back into a Condition when rows are read.
          val _tmp: Int = __converters.fromCondition(_tmpcurrent.condition)
          statement.bindLong(3, _tmp.toLong())
          statement.bindDouble(4, _tmpcurrent.feelslike_c)
          statement.bindDouble(5, _tmpcurrent.feelslike_f)
          statement.bindDouble(6, _tmpcurrent.gust_kph)
          statement.bindDouble(7, _tmpcurrent.gust_mph)
          // Int fields such as humidity and is_day are widened with toLong because the statement
          // binds integers only through bindLong.
          statement.bindLong(8, _tmpcurrent.humidity.toLong())
          statement.bindLong(9, _tmpcurrent.is_day.toLong())
          // Nullable strings take an explicit bindNull branch because bindString is given a
          // non-null String here.
          if (_tmpcurrent.last_updated == null) {
            statement.bindNull(10)
          } else {
            statement.bindString(10, _tmpcurrent.last_updated)
          }
          statement.bindLong(11, _tmpcurrent.last_updated_epoch.toLong())
          statement.bindDouble(12, _tmpcurrent.precip_in)
          statement.bindDouble(13, _tmpcurrent.precip_mm)
          statement.bindDouble(14, _tmpcurrent.pressure_in)
          statement.bindDouble(15, _tmpcurrent.pressure_mb)
          statement.bindDouble(16, _tmpcurrent.temp_c)
          statement.bindDouble(17, _tmpcurrent.temp_f)
          statement.bindDouble(18, _tmpcurrent.uv)
          statement.bindDouble(19, _tmpcurrent.vis_km)
          statement.bindDouble(20, _tmpcurrent.vis_miles)
          statement.bindLong(21, _tmpcurrent.wind_degree.toLong())
          if (_tmpcurrent.wind_dir == null) {
            statement.bindNull(22)
          } else {
            statement.bindString(22, _tmpcurrent.wind_dir)
          }
          statement.bindDouble(23, _tmpcurrent.wind_kph)
          statement.bindDouble(24, _tmpcurrent.wind_mph)
        } else {
          // Writing NULL to all current columns is the exact pattern the readers test for: only
          // when all 23 are NULL do they rebuild current as null.
          statement.bindNull(2)
          statement.bindNull(3)
          statement.bindNull(4)
          statement.bindNull(5)
          statement.bindNull(6)
          statement.bindNull(7)
          statement.bindNull(8)
          statement.bindNull(9)
          statement.bindNull(10)
          statement.bindNull(11)
          statement.bindNull(12)
          statement.bindNull(13)
          statement.bindNull(14)
          statement.bindNull(15)
          statement.bindNull(16)
          statement.bindNull(17)
          statement.bindNull(18)
          statement.bindNull(19)
          statement.bindNull(20)
          statement.bindNull(21)
          statement.bindNull(22)
          statement.bindNull(23)
          statement.bindNull(24)
        }
        // Location fills positions 25 to 32 in the same way, and on read it becomes null only if
        // all eight of these columns are NULL.
        val _tmplocation: Location? = value.location
        if (_tmplocation != null) {
          if (_tmplocation.country == null) {
            statement.bindNull(25)
          } else {
            statement.bindString(25, _tmplocation.country)
          }
          // lat, localtime_epoch and lon are primitives, so only the four string fields need a
          // null branch.
          statement.bindDouble(26, _tmplocation.lat)
          if (_tmplocation.localtime == null) {
            statement.bindNull(27)
          } else {
            statement.bindString(27, _tmplocation.localtime)
          }
          statement.bindLong(28, _tmplocation.localtime_epoch.toLong())
          statement.bindDouble(29, _tmplocation.lon)
          if (_tmplocation.name == null) {
            statement.bindNull(30)
          } else {
            statement.bindString(30, _tmplocation.name)
          }
          if (_tmplocation.region == null) {
            statement.bindNull(31)
          } else {
            statement.bindString(31, _tmplocation.region)
          }
          if (_tmplocation.tz_id == null) {
            statement.bindNull(32)
          } else {
            statement.bindString(32, _tmplocation.tz_id)
          }
        } else {
          // A null location writes NULL to all eight columns, the pattern the readers turn back
          // into a null location.
          statement.bindNull(25)
          statement.bindNull(26)
          statement.bindNull(27)
          statement.bindNull(28)
          statement.bindNull(29)
          statement.bindNull(30)
          statement.bindNull(31)
          statement.bindNull(32)
        }
      }
    }
    this.__insertionAdapterOfFiveDay = object : EntityInsertionAdapter<FiveDay>(__db) {
      // Thirteen placeholders: key, cnt, cod, the serialized list and message, then the eight city
      // columns at positions 6 to 13.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `five_day_weather` (`primaryKey`,`cnt`,`cod`,`list`,`message`,`coord`,`country`,`id`,`name`,`population`,`sunrise`,`sunset`,`timezone`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      public override fun bind(statement: SupportSQLiteStatement, `value`: FiveDay) {
        // Top-level FiveDay fields bind directly; only the day list and the city's coordinates go
        // through the converter.
        statement.bindLong(1, value.primaryKey)
        statement.bindLong(2, value.cnt.toLong())
        if (value.cod == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, value.cod)
        }
        // fromList may return null, and that case is stored as NULL at position 4;
        // getFiveDayWeather later hands the column to fromDay to rebuild the list.
        val _tmp: String? = __converters.fromList(value.list)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmp)
        }
        statement.bindLong(5, value.message.toLong())
        // City is stored inline, its fields spread over columns 6 to 13, so each five_day_weather
        // row carries exactly one city and no separate table is involved.
        val _tmpcity: City? = value.city
        if (_tmpcity != null) {
          // fromCoord is typed to return a non-null String, so coord is written as text whenever
          // city is present; the reader relies on this when it unwraps the coord text with !!.
          val _tmp_1: String = __converters.fromCoord(_tmpcity.coord)
          statement.bindString(6, _tmp_1)
          if (_tmpcity.country == null) {
            statement.bindNull(7)
          } else {
            statement.bindString(7, _tmpcity.country)
          }
          statement.bindLong(8, _tmpcity.id.toLong())
          if (_tmpcity.name == null) {
            statement.bindNull(9)
          } else {
            statement.bindString(9, _tmpcity.name)
          }
          statement.bindLong(10, _tmpcity.population.toLong())
          statement.bindLong(11, _tmpcity.sunrise.toLong())
          statement.bindLong(12, _tmpcity.sunset.toLong())
          statement.bindLong(13, _tmpcity.timezone.toLong())
        } else {
          // A null city leaves all eight city columns NULL, which the reader turns back into a
          // null city.
          statement.bindNull(6)
          statement.bindNull(7)
          statement.bindNull(8)
          statement.bindNull(9)
          statement.bindNull(10)
          statement.bindNull(11)
          statement.bindNull(12)
          statement.bindNull(13)
        }
      }
    }
    this.__insertionAdapterOfWeatherForecast = object : EntityInsertionAdapter<WeatherForecast>(__db)
        {
      // Thirty-three placeholders: the key, the 23 current fields at 2 to 24, the serialized
      // forecastday list at 25 and the eight location fields at 26 to 33, one more than
      // city_weather because of the forecast column.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `weather_forecast` (`weatherPrimaryKey`,`cloud`,`condition`,`feelslike_c`,`feelslike_f`,`gust_kph`,`gust_mph`,`humidity`,`is_day`,`last_updated`,`last_updated_epoch`,`precip_in`,`precip_mm`,`pressure_in`,`pressure_mb`,`temp_c`,`temp_f`,`uv`,`vis_km`,`vis_miles`,`wind_degree`,`wind_dir`,`wind_kph`,`wind_mph`,`forecastday`,`country`,`lat`,`localtime`,`localtime_epoch`,`lon`,`name`,`region`,`tz_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      public override fun bind(statement: SupportSQLiteStatement, `value`: WeatherForecast) {
        // weatherPrimaryKey is bound like primaryKey in city_weather, so with OR REPLACE a
        // conflicting key replaces the stored forecast.
        statement.bindLong(1, value.weatherPrimaryKey)
        val _tmpcurrent: WeatherForecastCurrent? = value.current
        if (_tmpcurrent != null) {
          statement.bindLong(2, _tmpcurrent.cloud.toLong())
          // This Condition type converts to a String, so the condition column holds text in
          // weather_forecast and an integer in city_weather; each reader must call the matching
          // converter, toConditionWeather here and toCondition for city_weather.
          val _tmp: String = __converters.fromCondition(_tmpcurrent.condition)
          statement.bindString(3, _tmp)
          statement.bindDouble(4, _tmpcurrent.feelslike_c)
          statement.bindDouble(5, _tmpcurrent.feelslike_f)
          statement.bindDouble(6, _tmpcurrent.gust_kph)
          statement.bindDouble(7, _tmpcurrent.gust_mph)
          statement.bindLong(8, _tmpcurrent.humidity.toLong())
          statement.bindLong(9, _tmpcurrent.is_day.toLong())
          if (_tmpcurrent.last_updated == null) {
            statement.bindNull(10)
          } else {
            statement.bindString(10, _tmpcurrent.last_updated)
          }
          statement.bindLong(11, _tmpcurrent.last_updated_epoch.toLong())
          statement.bindDouble(12, _tmpcurrent.precip_in)
          statement.bindDouble(13, _tmpcurrent.precip_mm)
          statement.bindDouble(14, _tmpcurrent.pressure_in)
          statement.bindDouble(15, _tmpcurrent.pressure_mb)
          statement.bindDouble(16, _tmpcurrent.temp_c)
          statement.bindDouble(17, _tmpcurrent.temp_f)
          statement.bindDouble(18, _tmpcurrent.uv)
          statement.bindDouble(19, _tmpcurrent.vis_km)
          statement.bindDouble(20, _tmpcurrent.vis_miles)
          statement.bindLong(21, _tmpcurrent.wind_degree.toLong())
          if (_tmpcurrent.wind_dir == null) {
            statement.bindNull(22)
          } else {
            statement.bindString(22, _tmpcurrent.wind_dir)
          }
          statement.bindDouble(23, _tmpcurrent.wind_kph)
          statement.bindDouble(24, _tmpcurrent.wind_mph)
        } else {
          statement.bindNull(2)
          statement.bindNull(3)
          statement.bindNull(4)
          statement.bindNull(5)
          statement.bindNull(6)
          statement.bindNull(7)
          statement.bindNull(8)
          statement.bindNull(9)
          statement.bindNull(10)
          statement.bindNull(11)
          statement.bindNull(12)
          statement.bindNull(13)
          statement.bindNull(14)
          statement.bindNull(15)
          statement.bindNull(16)
          statement.bindNull(17)
          statement.bindNull(18)
          statement.bindNull(19)
          statement.bindNull(20)
          statement.bindNull(21)
          statement.bindNull(22)
          statement.bindNull(23)
          statement.bindNull(24)
        }
        // The forecast wrapper is reduced to its forecastday list alone; any other state in
        // ForecastX is not stored.
        val _tmpforecast: ForecastX? = value.forecast
        if (_tmpforecast != null) {
          // A null forecast and a forecast whose list converts to null both end as NULL at
          // position 25, so the reader cannot tell them apart and returns a null forecast for
          // both.
          val _tmp_1: String? = __converters.fromForecastDay(_tmpforecast.forecastday)
          if (_tmp_1 == null) {
            statement.bindNull(25)
          } else {
            statement.bindString(25, _tmp_1)
          }
        } else {
          statement.bindNull(25)
        }
        // Location binds start at 26 here, one higher than in city_weather, because position 25
        // holds forecastday.
        val _tmplocation: WeatherForecastLocation? = value.location
        if (_tmplocation != null) {
          if (_tmplocation.country == null) {
            statement.bindNull(26)
          } else {
            statement.bindString(26, _tmplocation.country)
          }
          statement.bindDouble(27, _tmplocation.lat)
          if (_tmplocation.localtime == null) {
            statement.bindNull(28)
          } else {
            statement.bindString(28, _tmplocation.localtime)
          }
          statement.bindLong(29, _tmplocation.localtime_epoch.toLong())
          statement.bindDouble(30, _tmplocation.lon)
          if (_tmplocation.name == null) {
            statement.bindNull(31)
          } else {
            statement.bindString(31, _tmplocation.name)
          }
          if (_tmplocation.region == null) {
            statement.bindNull(32)
          } else {
            statement.bindString(32, _tmplocation.region)
          }
          if (_tmplocation.tz_id == null) {
            statement.bindNull(33)
          } else {
            statement.bindString(33, _tmplocation.tz_id)
          }
        } else {
          // Eight NULLs for a null location, covering positions 26 to 33 so the reader rebuilds it
          // as null.
          statement.bindNull(26)
          statement.bindNull(27)
          statement.bindNull(28)
          statement.bindNull(29)
          statement.bindNull(30)
          statement.bindNull(31)
          statement.bindNull(32)
          statement.bindNull(33)
        }
      }
    }
    // Both are built on the same database as the inserts, so deletes and inserts run against the
    // same tables.
    this.__deletionAdapterOfSearchItem = SearchItemDeletionAdapter(__db)
    this.__preparedStmtOfDeleteAll = DeleteAllStatement(__db)
  }

  /**
   * Runs the insert in its own transaction and returns the rowid that insertAndReturnId reports
   * for the stored row. If the insert throws, setTransactionSuccessful is skipped and
   * endTransaction rolls the write back before the exception leaves this method.
   */
  public override fun addWeather(weather: SearchItem): Long {
    // Room rejects this blocking call if it is made inside a suspending transaction, and checks
    // that here before touching the database.
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      val _result: Long = __insertionAdapterOfSearchItem.insertAndReturnId(weather)
      // Marks the work for commit; endTransaction in finally then commits, or rolls back if this
      // line was never reached.
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Same transaction pattern as addWeather, applied to five_day_weather, returning the rowid of
   * the stored FiveDay.
   */
  public override fun addFiveDayWeather(list: FiveDay): Long {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      val _result: Long = __insertionAdapterOfFiveDay.insertAndReturnId(list)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Stores the forecast with OR REPLACE in its own transaction and returns its rowid, following
   * the same pattern as the other two inserts.
   */
  public override fun weatherForecast(weather: WeatherForecast): Long {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      val _result: Long = __insertionAdapterOfWeatherForecast.insertAndReturnId(weather)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Removes at most the rows that match the item's key, name and region, inside a transaction that
   * is rolled back if the delete throws.
   */
  public override fun deleteWeather(weatherDetail: SearchItem) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // handle binds the item through SearchItemDeletionAdapter and executes the delete; the
      // number of rows it removes is not used, so callers cannot tell whether anything matched.
      __deletionAdapterOfSearchItem.handle(weatherDetail)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Clears city_weather inside a transaction using the shared statement rather than a fresh one.
   */
  public override fun deleteAll() {
    __db.assertNotSuspendingTransaction()
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAll.acquire()
    __db.beginTransaction()
    try {
      // Deletes every city_weather row and ignores the returned count; because the table changes,
      // Room re-runs the getAllWeather and getFilterCities queries for their observers.
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
      __preparedStmtOfDeleteAll.release(_stmt)
    }
  }

  /**
   * Returns a LiveData whose Callable Room runs on a background executor while the LiveData is
   * active, and again after each write to city_weather; this method itself reads no rows.
   */
  public override fun getAllWeather(): LiveData<List<SearchItem>> {
    val _sql: String = "SELECT * FROM city_weather"
    // Pooled query object with no arguments; it is kept for the LiveData's whole life, reused on
    // every re-run and released only from finalize.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // false means the query is not wrapped in a transaction; the array names the table whose
    // changes trigger a new run.
    return __db.getInvalidationTracker().createLiveData(arrayOf("city_weather"), false, object :
        Callable<List<SearchItem>> {
      public override fun call(): List<SearchItem> {
        val _cursor: Cursor = __db.query(_statement)
        try {
          // Column indexes are resolved by name on every run, and getColumnIndexOrThrow throws if
          // a name is missing, so renaming a column without updating these strings breaks the read
          // at run time.
          val _cursorIndexOfPrimaryKey: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey")
          val _cursorIndexOfCloud: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud")
          val _cursorIndexOfCondition: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "condition")
          val _cursorIndexOfFeelslikeC: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "feelslike_c")
          val _cursorIndexOfFeelslikeF: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "feelslike_f")
          val _cursorIndexOfGustKph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "gust_kph")
          val _cursorIndexOfGustMph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "gust_mph")
          val _cursorIndexOfHumidity: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity")
          val _cursorIndexOfIsDay: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "is_day")
          val _cursorIndexOfLastUpdated: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated")
          val _cursorIndexOfLastUpdatedEpoch: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_epoch")
          val _cursorIndexOfPrecipIn: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "precip_in")
          val _cursorIndexOfPrecipMm: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "precip_mm")
          val _cursorIndexOfPressureIn: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure_in")
          val _cursorIndexOfPressureMb: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure_mb")
          val _cursorIndexOfTempC: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_c")
          val _cursorIndexOfTempF: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_f")
          val _cursorIndexOfUv: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "uv")
          val _cursorIndexOfVisKm: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "vis_km")
          val _cursorIndexOfVisMiles: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "vis_miles")
          val _cursorIndexOfWindDegree: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_degree")
          val _cursorIndexOfWindDir: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_dir")
          val _cursorIndexOfWindKph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_kph")
          val _cursorIndexOfWindMph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_mph")
          val _cursorIndexOfCountry: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "country")
          val _cursorIndexOfLat: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lat")
          val _cursorIndexOfLocaltime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "localtime")
          val _cursorIndexOfLocaltimeEpoch: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "localtime_epoch")
          val _cursorIndexOfLon: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lon")
          val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfRegion: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "region")
          val _cursorIndexOfTzId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "tz_id")
          // Capacity is preset to the row count; an empty table yields an empty list, not null.
          val _result: MutableList<SearchItem> = ArrayList<SearchItem>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: SearchItem
            val _tmpPrimaryKey: Long
            _tmpPrimaryKey = _cursor.getLong(_cursorIndexOfPrimaryKey)
            // current is rebuilt as null only when all 23 of its columns are NULL, matching what
            // the insert adapter writes for a null current; if even one is set, the whole object
            // is built from getInt and getDouble reads.
            val _tmpCurrent: Current?
            if (_cursor.isNull(_cursorIndexOfCloud) && _cursor.isNull(_cursorIndexOfCondition) &&
                _cursor.isNull(_cursorIndexOfFeelslikeC) &&
                _cursor.isNull(_cursorIndexOfFeelslikeF) && _cursor.isNull(_cursorIndexOfGustKph)
                && _cursor.isNull(_cursorIndexOfGustMph) && _cursor.isNull(_cursorIndexOfHumidity) &&
                _cursor.isNull(_cursorIndexOfIsDay) && _cursor.isNull(_cursorIndexOfLastUpdated) &&
                _cursor.isNull(_cursorIndexOfLastUpdatedEpoch) &&
                _cursor.isNull(_cursorIndexOfPrecipIn) && _cursor.isNull(_cursorIndexOfPrecipMm)
                && _cursor.isNull(_cursorIndexOfPressureIn) &&
                _cursor.isNull(_cursorIndexOfPressureMb) && _cursor.isNull(_cursorIndexOfTempC) &&
                _cursor.isNull(_cursorIndexOfTempF) && _cursor.isNull(_cursorIndexOfUv) &&
                _cursor.isNull(_cursorIndexOfVisKm) && _cursor.isNull(_cursorIndexOfVisMiles) &&
                _cursor.isNull(_cursorIndexOfWindDegree) && _cursor.isNull(_cursorIndexOfWindDir)
                && _cursor.isNull(_cursorIndexOfWindKph) && _cursor.isNull(_cursorIndexOfWindMph)) {
              _tmpCurrent = null
            } else {
              val _tmpCloud: Int
              _tmpCloud = _cursor.getInt(_cursorIndexOfCloud)
              val _tmpCondition: Condition
              val _tmp: Int
              // The integer written by fromCondition is turned back into the search-side
              // Condition.
              _tmp = _cursor.getInt(_cursorIndexOfCondition)
              _tmpCondition = __converters.toCondition(_tmp)
              val _tmpFeelslikeC: Double
              _tmpFeelslikeC = _cursor.getDouble(_cursorIndexOfFeelslikeC)
              val _tmpFeelslikeF: Double
              _tmpFeelslikeF = _cursor.getDouble(_cursorIndexOfFeelslikeF)
              val _tmpGustKph: Double
              _tmpGustKph = _cursor.getDouble(_cursorIndexOfGustKph)
              val _tmpGustMph: Double
              _tmpGustMph = _cursor.getDouble(_cursorIndexOfGustMph)
              val _tmpHumidity: Int
              _tmpHumidity = _cursor.getInt(_cursorIndexOfHumidity)
              val _tmpIsDay: Int
              _tmpIsDay = _cursor.getInt(_cursorIndexOfIsDay)
              // Nullable text columns are tested with isNull first, so a stored NULL stays null
              // instead of going through getString.
              val _tmpLastUpdated: String?
              if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                _tmpLastUpdated = null
              } else {
                _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated)
              }
              val _tmpLastUpdatedEpoch: Int
              _tmpLastUpdatedEpoch = _cursor.getInt(_cursorIndexOfLastUpdatedEpoch)
              val _tmpPrecipIn: Double
              _tmpPrecipIn = _cursor.getDouble(_cursorIndexOfPrecipIn)
              val _tmpPrecipMm: Double
              _tmpPrecipMm = _cursor.getDouble(_cursorIndexOfPrecipMm)
              val _tmpPressureIn: Double
              _tmpPressureIn = _cursor.getDouble(_cursorIndexOfPressureIn)
              val _tmpPressureMb: Double
              _tmpPressureMb = _cursor.getDouble(_cursorIndexOfPressureMb)
              val _tmpTempC: Double
              _tmpTempC = _cursor.getDouble(_cursorIndexOfTempC)
              val _tmpTempF: Double
              _tmpTempF = _cursor.getDouble(_cursorIndexOfTempF)
              val _tmpUv: Double
              _tmpUv = _cursor.getDouble(_cursorIndexOfUv)
              val _tmpVisKm: Double
              _tmpVisKm = _cursor.getDouble(_cursorIndexOfVisKm)
              val _tmpVisMiles: Double
              _tmpVisMiles = _cursor.getDouble(_cursorIndexOfVisMiles)
              val _tmpWindDegree: Int
              _tmpWindDegree = _cursor.getInt(_cursorIndexOfWindDegree)
              val _tmpWindDir: String?
              if (_cursor.isNull(_cursorIndexOfWindDir)) {
                _tmpWindDir = null
              } else {
                _tmpWindDir = _cursor.getString(_cursorIndexOfWindDir)
              }
              val _tmpWindKph: Double
              _tmpWindKph = _cursor.getDouble(_cursorIndexOfWindKph)
              val _tmpWindMph: Double
              _tmpWindMph = _cursor.getDouble(_cursorIndexOfWindMph)
              // Arguments are positional and must match the Current constructor's parameter order;
              // swapping two same-typed fields, such as temp_c and temp_f, would still compile and
              // mix up the values.
              _tmpCurrent = Current(_tmpCloud,_tmpCondition,_tmpFeelslikeC,_tmpFeelslikeF,_tmpGustKph,_tmpGustMph,_tmpHumidity,_tmpIsDay,_tmpLastUpdated,_tmpLastUpdatedEpoch,_tmpPrecipIn,_tmpPrecipMm,_tmpPressureIn,_tmpPressureMb,_tmpTempC,_tmpTempF,_tmpUv,_tmpVisKm,_tmpVisMiles,_tmpWindDegree,_tmpWindDir,_tmpWindKph,_tmpWindMph)
            }
            // Location follows the same rule over its eight columns: it is null only when every
            // one of them is NULL.
            val _tmpLocation: Location?
            if (_cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfLat) &&
                _cursor.isNull(_cursorIndexOfLocaltime) &&
                _cursor.isNull(_cursorIndexOfLocaltimeEpoch) && _cursor.isNull(_cursorIndexOfLon) &&
                _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRegion) &&
                _cursor.isNull(_cursorIndexOfTzId)) {
              _tmpLocation = null
            } else {
              val _tmpCountry: String?
              if (_cursor.isNull(_cursorIndexOfCountry)) {
                _tmpCountry = null
              } else {
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry)
              }
              val _tmpLat: Double
              _tmpLat = _cursor.getDouble(_cursorIndexOfLat)
              val _tmpLocaltime: String?
              if (_cursor.isNull(_cursorIndexOfLocaltime)) {
                _tmpLocaltime = null
              } else {
                _tmpLocaltime = _cursor.getString(_cursorIndexOfLocaltime)
              }
              val _tmpLocaltimeEpoch: Int
              _tmpLocaltimeEpoch = _cursor.getInt(_cursorIndexOfLocaltimeEpoch)
              val _tmpLon: Double
              _tmpLon = _cursor.getDouble(_cursorIndexOfLon)
              val _tmpName: String?
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName)
              }
              val _tmpRegion: String?
              if (_cursor.isNull(_cursorIndexOfRegion)) {
                _tmpRegion = null
              } else {
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion)
              }
              val _tmpTzId: String?
              if (_cursor.isNull(_cursorIndexOfTzId)) {
                _tmpTzId = null
              } else {
                _tmpTzId = _cursor.getString(_cursorIndexOfTzId)
              }
              _tmpLocation = Location(_tmpCountry,_tmpLat,_tmpLocaltime,_tmpLocaltimeEpoch,_tmpLon,_tmpName,_tmpRegion,_tmpTzId)
            }
            // SearchItem is built with !! on current and location, so a row written with a null
            // current or location ends here in a NullPointerException, which leaves call() after
            // the cursor is closed.
            _item = SearchItem(_tmpCurrent!!,_tmpLocation!!,_tmpPrimaryKey)
            _result.add(_item)
          }
          return _result
        } finally {
          // Closed on every path, including the exception above, so no cursor outlives a run.
          _cursor.close()
        }
      }

      // The pooled statement is returned only when this Callable is garbage collected, because the
      // LiveData may re-run the same query at any time until then.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Observes weather_forecast and emits one forecast or null; unlike getAllWeather it reads at
   * most the first row, so with several rows stored the others are never returned.
   */
  public override fun getWeatherForecast(): LiveData<WeatherForecast?> {
    val _sql: String = "SELECT * FROM weather_forecast"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    return __db.getInvalidationTracker().createLiveData(arrayOf("weather_forecast"), false, object :
        Callable<WeatherForecast?> {
      public override fun call(): WeatherForecast? {
        // Each run opens a new cursor on the same pooled statement, so the forecast reflects the
        // table as it was at that run.
        val _cursor: Cursor = __db.query(_statement)
        try {
          val _cursorIndexOfWeatherPrimaryKey: Int = CursorUtil.getColumnIndexOrThrow(_cursor,
              "weatherPrimaryKey")
          val _cursorIndexOfCloud: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud")
          val _cursorIndexOfCondition: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "condition")
          val _cursorIndexOfFeelslikeC: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "feelslike_c")
          val _cursorIndexOfFeelslikeF: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "feelslike_f")
          val _cursorIndexOfGustKph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "gust_kph")
          val _cursorIndexOfGustMph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "gust_mph")
          val _cursorIndexOfHumidity: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity")
          val _cursorIndexOfIsDay: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "is_day")
          val _cursorIndexOfLastUpdated: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated")
          val _cursorIndexOfLastUpdatedEpoch: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_epoch")
          val _cursorIndexOfPrecipIn: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "precip_in")
          val _cursorIndexOfPrecipMm: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "precip_mm")
          val _cursorIndexOfPressureIn: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure_in")
          val _cursorIndexOfPressureMb: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure_mb")
          val _cursorIndexOfTempC: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_c")
          val _cursorIndexOfTempF: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_f")
          val _cursorIndexOfUv: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "uv")
          val _cursorIndexOfVisKm: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "vis_km")
          val _cursorIndexOfVisMiles: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "vis_miles")
          val _cursorIndexOfWindDegree: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_degree")
          val _cursorIndexOfWindDir: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_dir")
          val _cursorIndexOfWindKph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_kph")
          val _cursorIndexOfWindMph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_mph")
          val _cursorIndexOfForecastday: Int = CursorUtil.getColumnIndexOrThrow(_cursor,
              "forecastday")
          val _cursorIndexOfCountry: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "country")
          val _cursorIndexOfLat: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lat")
          val _cursorIndexOfLocaltime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "localtime")
          val _cursorIndexOfLocaltimeEpoch: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "localtime_epoch")
          val _cursorIndexOfLon: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lon")
          val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfRegion: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "region")
          val _cursorIndexOfTzId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "tz_id")
          // moveToFirst is false for an empty table, which makes the emitted value null.
          val _result: WeatherForecast?
          if (_cursor.moveToFirst()) {
            val _tmpWeatherPrimaryKey: Long
            _tmpWeatherPrimaryKey = _cursor.getLong(_cursorIndexOfWeatherPrimaryKey)
            // current uses the same all-23-NULL rule as in city_weather, but its condition column
            // is text here.
            val _tmpCurrent: WeatherForecastCurrent?
            if (_cursor.isNull(_cursorIndexOfCloud) && _cursor.isNull(_cursorIndexOfCondition) &&
                _cursor.isNull(_cursorIndexOfFeelslikeC) &&
                _cursor.isNull(_cursorIndexOfFeelslikeF) && _cursor.isNull(_cursorIndexOfGustKph)
                && _cursor.isNull(_cursorIndexOfGustMph) && _cursor.isNull(_cursorIndexOfHumidity) &&
                _cursor.isNull(_cursorIndexOfIsDay) && _cursor.isNull(_cursorIndexOfLastUpdated) &&
                _cursor.isNull(_cursorIndexOfLastUpdatedEpoch) &&
                _cursor.isNull(_cursorIndexOfPrecipIn) && _cursor.isNull(_cursorIndexOfPrecipMm)
                && _cursor.isNull(_cursorIndexOfPressureIn) &&
                _cursor.isNull(_cursorIndexOfPressureMb) && _cursor.isNull(_cursorIndexOfTempC) &&
                _cursor.isNull(_cursorIndexOfTempF) && _cursor.isNull(_cursorIndexOfUv) &&
                _cursor.isNull(_cursorIndexOfVisKm) && _cursor.isNull(_cursorIndexOfVisMiles) &&
                _cursor.isNull(_cursorIndexOfWindDegree) && _cursor.isNull(_cursorIndexOfWindDir)
                && _cursor.isNull(_cursorIndexOfWindKph) && _cursor.isNull(_cursorIndexOfWindMph)) {
              _tmpCurrent = null
            } else {
              val _tmpCloud: Int
              _tmpCloud = _cursor.getInt(_cursorIndexOfCloud)
              val _tmpCondition: WeatherForecastCondition
              // The condition text is read with a null check and then unwrapped, so a row whose
              // condition is NULL while another current column is set throws at the unwrap.
              val _tmp: String?
              if (_cursor.isNull(_cursorIndexOfCondition)) {
                _tmp = null
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCondition)
              }
              // the converter does not accept a null JSON string
              _tmpCondition = __converters.toConditionWeather(_tmp!!)
              val _tmpFeelslikeC: Double
              _tmpFeelslikeC = _cursor.getDouble(_cursorIndexOfFeelslikeC)
              val _tmpFeelslikeF: Double
              _tmpFeelslikeF = _cursor.getDouble(_cursorIndexOfFeelslikeF)
              val _tmpGustKph: Double
              _tmpGustKph = _cursor.getDouble(_cursorIndexOfGustKph)
              val _tmpGustMph: Double
              _tmpGustMph = _cursor.getDouble(_cursorIndexOfGustMph)
              val _tmpHumidity: Int
              _tmpHumidity = _cursor.getInt(_cursorIndexOfHumidity)
              val _tmpIsDay: Int
              _tmpIsDay = _cursor.getInt(_cursorIndexOfIsDay)
              val _tmpLastUpdated: String?
              if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                _tmpLastUpdated = null
              } else {
                _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated)
              }
              val _tmpLastUpdatedEpoch: Int
              _tmpLastUpdatedEpoch = _cursor.getInt(_cursorIndexOfLastUpdatedEpoch)
              val _tmpPrecipIn: Double
              _tmpPrecipIn = _cursor.getDouble(_cursorIndexOfPrecipIn)
              val _tmpPrecipMm: Double
              _tmpPrecipMm = _cursor.getDouble(_cursorIndexOfPrecipMm)
              val _tmpPressureIn: Double
              _tmpPressureIn = _cursor.getDouble(_cursorIndexOfPressureIn)
              val _tmpPressureMb: Double
              _tmpPressureMb = _cursor.getDouble(_cursorIndexOfPressureMb)
              val _tmpTempC: Double
              _tmpTempC = _cursor.getDouble(_cursorIndexOfTempC)
              val _tmpTempF: Double
              _tmpTempF = _cursor.getDouble(_cursorIndexOfTempF)
              val _tmpUv: Double
              _tmpUv = _cursor.getDouble(_cursorIndexOfUv)
              val _tmpVisKm: Double
              _tmpVisKm = _cursor.getDouble(_cursorIndexOfVisKm)
              val _tmpVisMiles: Double
              _tmpVisMiles = _cursor.getDouble(_cursorIndexOfVisMiles)
              val _tmpWindDegree: Int
              _tmpWindDegree = _cursor.getInt(_cursorIndexOfWindDegree)
              val _tmpWindDir: String?
              if (_cursor.isNull(_cursorIndexOfWindDir)) {
                _tmpWindDir = null
              } else {
                _tmpWindDir = _cursor.getString(_cursorIndexOfWindDir)
              }
              val _tmpWindKph: Double
              _tmpWindKph = _cursor.getDouble(_cursorIndexOfWindKph)
              val _tmpWindMph: Double
              _tmpWindMph = _cursor.getDouble(_cursorIndexOfWindMph)
              _tmpCurrent = WeatherForecastCurrent(_tmpCloud,_tmpCondition,_tmpFeelslikeC,_tmpFeelslikeF,_tmpGustKph,_tmpGustMph,_tmpHumidity,_tmpIsDay,_tmpLastUpdated,_tmpLastUpdatedEpoch,_tmpPrecipIn,_tmpPrecipMm,_tmpPressureIn,_tmpPressureMb,_tmpTempC,_tmpTempF,_tmpUv,_tmpVisKm,_tmpVisMiles,_tmpWindDegree,_tmpWindDir,_tmpWindKph,_tmpWindMph)
            }
            // forecast is rebuilt from the single forecastday column: NULL gives a null forecast,
            // otherwise the text is decoded and wrapped in ForecastX.
            val _tmpForecast: ForecastX?
            if (_cursor.isNull(_cursorIndexOfForecastday)) {
              _tmpForecast = null
            } else {
              val _tmp_1: String?
              if (_cursor.isNull(_cursorIndexOfForecastday)) {
                _tmp_1 = null
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfForecastday)
              }
              // fromString decodes the stored text into the day list; its result is nullable and
              // is passed to ForecastX as is.
              val _tmpForecastday: ArrayList<Forecastday>? =
                  __converters.fromString(_tmp_1)
              _tmpForecast = ForecastX(_tmpForecastday)
            }
            // Location is read from the columns the insert fills at 26 to 33 and is rebuilt as
            // null only when all eight are NULL.
            val _tmpLocation: WeatherForecastLocation?
            if (_cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfLat) &&
                _cursor.isNull(_cursorIndexOfLocaltime) &&
                _cursor.isNull(_cursorIndexOfLocaltimeEpoch) && _cursor.isNull(_cursorIndexOfLon) &&
                _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRegion) &&
                _cursor.isNull(_cursorIndexOfTzId)) {
              _tmpLocation = null
            } else {
              val _tmpCountry: String?
              if (_cursor.isNull(_cursorIndexOfCountry)) {
                _tmpCountry = null
              } else {
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry)
              }
              val _tmpLat: Double
              _tmpLat = _cursor.getDouble(_cursorIndexOfLat)
              val _tmpLocaltime: String?
              if (_cursor.isNull(_cursorIndexOfLocaltime)) {
                _tmpLocaltime = null
              } else {
                _tmpLocaltime = _cursor.getString(_cursorIndexOfLocaltime)
              }
              val _tmpLocaltimeEpoch: Int
              _tmpLocaltimeEpoch = _cursor.getInt(_cursorIndexOfLocaltimeEpoch)
              val _tmpLon: Double
              _tmpLon = _cursor.getDouble(_cursorIndexOfLon)
              val _tmpName: String?
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName)
              }
              val _tmpRegion: String?
              if (_cursor.isNull(_cursorIndexOfRegion)) {
                _tmpRegion = null
              } else {
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion)
              }
              val _tmpTzId: String?
              if (_cursor.isNull(_cursorIndexOfTzId)) {
                _tmpTzId = null
              } else {
                _tmpTzId = _cursor.getString(_cursorIndexOfTzId)
              }
              _tmpLocation = WeatherForecastLocation(_tmpCountry,_tmpLat,_tmpLocaltime,_tmpLocaltimeEpoch,_tmpLon,_tmpName,_tmpRegion,_tmpTzId)
            }
            // WeatherForecast is built without !!, so a row with a null current, forecast or
            // location comes back with those parts null instead of throwing.
            _result = WeatherForecast(_tmpCurrent,_tmpForecast,_tmpLocation,_tmpWeatherPrimaryKey)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Keeps the pooled query until the Callable is collected, as in getAllWeather.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Observes five_day_weather and emits the first row as a FiveDay, or null when the table is
   * empty.
   */
  public override fun getFiveDayWeather(): LiveData<FiveDay?> {
    val _sql: String = "SELECT * FROM five_day_weather"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    return __db.getInvalidationTracker().createLiveData(arrayOf("five_day_weather"), false, object :
        Callable<FiveDay?> {
      public override fun call(): FiveDay? {
        val _cursor: Cursor = __db.query(_statement)
        try {
          // Column names here must match the thirteen written by the FiveDay insertion adapter,
          // including the city columns from coord to timezone.
          val _cursorIndexOfPrimaryKey: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey")
          val _cursorIndexOfCnt: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "cnt")
          val _cursorIndexOfCod: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "cod")
          val _cursorIndexOfList: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "list")
          val _cursorIndexOfMessage: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "message")
          val _cursorIndexOfCoord: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "coord")
          val _cursorIndexOfCountry: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "country")
          val _cursorIndexOfId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfPopulation: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "population")
          val _cursorIndexOfSunrise: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "sunrise")
          val _cursorIndexOfSunset: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "sunset")
          val _cursorIndexOfTimezone: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone")
          val _result: FiveDay?
          if (_cursor.moveToFirst()) {
            val _tmpPrimaryKey: Long
            _tmpPrimaryKey = _cursor.getLong(_cursorIndexOfPrimaryKey)
            val _tmpCnt: Int
            _tmpCnt = _cursor.getInt(_cursorIndexOfCnt)
            val _tmpCod: String?
            if (_cursor.isNull(_cursorIndexOfCod)) {
              _tmpCod = null
            } else {
              _tmpCod = _cursor.getString(_cursorIndexOfCod)
            }
            // The day list is read as nullable text and handed to fromDay even when it is NULL, so
            // that converter decides what a missing list becomes.
            val _tmpList: ArrayList<Day>?
            val _tmp: String?
            if (_cursor.isNull(_cursorIndexOfList)) {
              _tmp = null
            } else {
              _tmp = _cursor.getString(_cursorIndexOfList)
            }
            _tmpList = __converters.fromDay(_tmp)
            val _tmpMessage: Int
            _tmpMessage = _cursor.getInt(_cursorIndexOfMessage)
            // city becomes null only when all eight city columns are NULL; otherwise coord must
            // hold text, which the insert writes whenever city is present.
            val _tmpCity: City?
            if (_cursor.isNull(_cursorIndexOfCoord) && _cursor.isNull(_cursorIndexOfCountry) &&
                _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) &&
                _cursor.isNull(_cursorIndexOfPopulation) && _cursor.isNull(_cursorIndexOfSunrise) &&
                _cursor.isNull(_cursorIndexOfSunset) && _cursor.isNull(_cursorIndexOfTimezone)) {
              _tmpCity = null
            } else {
              val _tmpCoord: Coord
              val _tmp_1: String?
              if (_cursor.isNull(_cursorIndexOfCoord)) {
                _tmp_1 = null
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfCoord)
              }
              // the converter does not accept a null JSON string
              _tmpCoord = __converters.toCoord(_tmp_1!!)
              val _tmpCountry: String?
              if (_cursor.isNull(_cursorIndexOfCountry)) {
                _tmpCountry = null
              } else {
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry)
              }
              val _tmpId: Int
              _tmpId = _cursor.getInt(_cursorIndexOfId)
              val _tmpName_1: String?
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName_1 = null
              } else {
                _tmpName_1 = _cursor.getString(_cursorIndexOfName)
              }
              val _tmpPopulation: Int
              _tmpPopulation = _cursor.getInt(_cursorIndexOfPopulation)
              val _tmpSunrise: Int
              _tmpSunrise = _cursor.getInt(_cursorIndexOfSunrise)
              val _tmpSunset: Int
              _tmpSunset = _cursor.getInt(_cursorIndexOfSunset)
              val _tmpTimezone: Int
              _tmpTimezone = _cursor.getInt(_cursorIndexOfTimezone)
              _tmpCity = City(_tmpCoord,_tmpCountry,_tmpId,_tmpName_1,_tmpPopulation,_tmpSunrise,_tmpSunset,_tmpTimezone)
            }
            // FiveDay is built with !! on city, so a row stored with a null city throws here; the
            // constructor takes key, city, cnt, cod, list and message, an order that differs from
            // the column order.
            _result = FiveDay(_tmpPrimaryKey,_tmpCity!!,_tmpCnt,_tmpCod,_tmpList,_tmpMessage)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        // Released when the Callable is collected, since the LiveData can re-run it until then.
        _statement.release()
      }
    })
  }

  /**
   * Returns a Flow of city_weather rows whose name contains tag; Room re-runs the query and emits
   * a fresh list after each change to that table.
   */
  public override fun getFilterCities(tag: String): Flow<List<SearchItem>> {
    // The pattern is built in SQL by adding % on both sides, so tag "lon" becomes '%lon%' and
    // matches "London"; SQLite's LIKE ignores ASCII case, % or _ inside tag act as wildcards, and
    // rows with a NULL name never match.
    val _sql: String = "SELECT * FROM city_weather WHERE name LIKE '%' || ? || '%'"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    // tag is bound once here, and every re-run of the Flow reuses this bound statement, so
    // searching for a different tag needs a new call.
    _statement.bindString(_argIndex, tag)
    // false again means no wrapping transaction; the table array decides when the Flow re-queries.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("city_weather"), object :
        Callable<List<SearchItem>> {
      public override fun call(): List<SearchItem> {
        val _cursor: Cursor = __db.query(_statement)
        try {
          val _cursorIndexOfPrimaryKey: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey")
          val _cursorIndexOfCloud: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud")
          val _cursorIndexOfCondition: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "condition")
          val _cursorIndexOfFeelslikeC: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "feelslike_c")
          val _cursorIndexOfFeelslikeF: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "feelslike_f")
          val _cursorIndexOfGustKph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "gust_kph")
          val _cursorIndexOfGustMph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "gust_mph")
          val _cursorIndexOfHumidity: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity")
          val _cursorIndexOfIsDay: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "is_day")
          val _cursorIndexOfLastUpdated: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated")
          val _cursorIndexOfLastUpdatedEpoch: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_epoch")
          val _cursorIndexOfPrecipIn: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "precip_in")
          val _cursorIndexOfPrecipMm: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "precip_mm")
          val _cursorIndexOfPressureIn: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure_in")
          val _cursorIndexOfPressureMb: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure_mb")
          val _cursorIndexOfTempC: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_c")
          val _cursorIndexOfTempF: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_f")
          val _cursorIndexOfUv: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "uv")
          val _cursorIndexOfVisKm: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "vis_km")
          val _cursorIndexOfVisMiles: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "vis_miles")
          val _cursorIndexOfWindDegree: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_degree")
          val _cursorIndexOfWindDir: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_dir")
          val _cursorIndexOfWindKph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_kph")
          val _cursorIndexOfWindMph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_mph")
          val _cursorIndexOfCountry: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "country")
          val _cursorIndexOfLat: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lat")
          val _cursorIndexOfLocaltime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "localtime")
          val _cursorIndexOfLocaltimeEpoch: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "localtime_epoch")
          val _cursorIndexOfLon: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lon")
          val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfRegion: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "region")
          val _cursorIndexOfTzId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "tz_id")
          // A search with no matches yields an empty list, which the Flow still emits.
          val _result: MutableList<SearchItem> = ArrayList<SearchItem>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: SearchItem
            val _tmpPrimaryKey: Long
            _tmpPrimaryKey = _cursor.getLong(_cursorIndexOfPrimaryKey)
            val _tmpCurrent: Current?
            if (_cursor.isNull(_cursorIndexOfCloud) && _cursor.isNull(_cursorIndexOfCondition) &&
                _cursor.isNull(_cursorIndexOfFeelslikeC) &&
                _cursor.isNull(_cursorIndexOfFeelslikeF) && _cursor.isNull(_cursorIndexOfGustKph)
                && _cursor.isNull(_cursorIndexOfGustMph) && _cursor.isNull(_cursorIndexOfHumidity) &&
                _cursor.isNull(_cursorIndexOfIsDay) && _cursor.isNull(_cursorIndexOfLastUpdated) &&
                _cursor.isNull(_cursorIndexOfLastUpdatedEpoch) &&
                _cursor.isNull(_cursorIndexOfPrecipIn) && _cursor.isNull(_cursorIndexOfPrecipMm)
                && _cursor.isNull(_cursorIndexOfPressureIn) &&
                _cursor.isNull(_cursorIndexOfPressureMb) && _cursor.isNull(_cursorIndexOfTempC) &&
                _cursor.isNull(_cursorIndexOfTempF) && _cursor.isNull(_cursorIndexOfUv) &&
                _cursor.isNull(_cursorIndexOfVisKm) && _cursor.isNull(_cursorIndexOfVisMiles) &&
                _cursor.isNull(_cursorIndexOfWindDegree) && _cursor.isNull(_cursorIndexOfWindDir)
                && _cursor.isNull(_cursorIndexOfWindKph) && _cursor.isNull(_cursorIndexOfWindMph)) {
              _tmpCurrent = null
            } else {
              val _tmpCloud: Int
              _tmpCloud = _cursor.getInt(_cursorIndexOfCloud)
              val _tmpCondition: Condition
              val _tmp: Int
              _tmp = _cursor.getInt(_cursorIndexOfCondition)
              _tmpCondition = __converters.toCondition(_tmp)
              val _tmpFeelslikeC: Double
              _tmpFeelslikeC = _cursor.getDouble(_cursorIndexOfFeelslikeC)
              val _tmpFeelslikeF: Double
              _tmpFeelslikeF = _cursor.getDouble(_cursorIndexOfFeelslikeF)
              val _tmpGustKph: Double
              _tmpGustKph = _cursor.getDouble(_cursorIndexOfGustKph)
              val _tmpGustMph: Double
              _tmpGustMph = _cursor.getDouble(_cursorIndexOfGustMph)
              val _tmpHumidity: Int
              _tmpHumidity = _cursor.getInt(_cursorIndexOfHumidity)
              val _tmpIsDay: Int
              _tmpIsDay = _cursor.getInt(_cursorIndexOfIsDay)
              val _tmpLastUpdated: String?
              if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
                _tmpLastUpdated = null
              } else {
                _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated)
              }
              val _tmpLastUpdatedEpoch: Int
              _tmpLastUpdatedEpoch = _cursor.getInt(_cursorIndexOfLastUpdatedEpoch)
              val _tmpPrecipIn: Double
              _tmpPrecipIn = _cursor.getDouble(_cursorIndexOfPrecipIn)
              val _tmpPrecipMm: Double
              _tmpPrecipMm = _cursor.getDouble(_cursorIndexOfPrecipMm)
              val _tmpPressureIn: Double
              _tmpPressureIn = _cursor.getDouble(_cursorIndexOfPressureIn)
              val _tmpPressureMb: Double
              _tmpPressureMb = _cursor.getDouble(_cursorIndexOfPressureMb)
              val _tmpTempC: Double
              _tmpTempC = _cursor.getDouble(_cursorIndexOfTempC)
              val _tmpTempF: Double
              _tmpTempF = _cursor.getDouble(_cursorIndexOfTempF)
              val _tmpUv: Double
              _tmpUv = _cursor.getDouble(_cursorIndexOfUv)
              val _tmpVisKm: Double
              _tmpVisKm = _cursor.getDouble(_cursorIndexOfVisKm)
              val _tmpVisMiles: Double
              _tmpVisMiles = _cursor.getDouble(_cursorIndexOfVisMiles)
              val _tmpWindDegree: Int
              _tmpWindDegree = _cursor.getInt(_cursorIndexOfWindDegree)
              val _tmpWindDir: String?
              if (_cursor.isNull(_cursorIndexOfWindDir)) {
                _tmpWindDir = null
              } else {
                _tmpWindDir = _cursor.getString(_cursorIndexOfWindDir)
              }
              val _tmpWindKph: Double
              _tmpWindKph = _cursor.getDouble(_cursorIndexOfWindKph)
              val _tmpWindMph: Double
              _tmpWindMph = _cursor.getDouble(_cursorIndexOfWindMph)
              _tmpCurrent = Current(_tmpCloud,_tmpCondition,_tmpFeelslikeC,_tmpFeelslikeF,_tmpGustKph,_tmpGustMph,_tmpHumidity,_tmpIsDay,_tmpLastUpdated,_tmpLastUpdatedEpoch,_tmpPrecipIn,_tmpPrecipMm,_tmpPressureIn,_tmpPressureMb,_tmpTempC,_tmpTempF,_tmpUv,_tmpVisKm,_tmpVisMiles,_tmpWindDegree,_tmpWindDir,_tmpWindKph,_tmpWindMph)
            }
            val _tmpLocation: Location?
            if (_cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfLat) &&
                _cursor.isNull(_cursorIndexOfLocaltime) &&
                _cursor.isNull(_cursorIndexOfLocaltimeEpoch) && _cursor.isNull(_cursorIndexOfLon) &&
                _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfRegion) &&
                _cursor.isNull(_cursorIndexOfTzId)) {
              _tmpLocation = null
            } else {
              val _tmpCountry: String?
              if (_cursor.isNull(_cursorIndexOfCountry)) {
                _tmpCountry = null
              } else {
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry)
              }
              val _tmpLat: Double
              _tmpLat = _cursor.getDouble(_cursorIndexOfLat)
              val _tmpLocaltime: String?
              if (_cursor.isNull(_cursorIndexOfLocaltime)) {
                _tmpLocaltime = null
              } else {
                _tmpLocaltime = _cursor.getString(_cursorIndexOfLocaltime)
              }
              val _tmpLocaltimeEpoch: Int
              _tmpLocaltimeEpoch = _cursor.getInt(_cursorIndexOfLocaltimeEpoch)
              val _tmpLon: Double
              _tmpLon = _cursor.getDouble(_cursorIndexOfLon)
              val _tmpName: String?
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName)
              }
              val _tmpRegion: String?
              if (_cursor.isNull(_cursorIndexOfRegion)) {
                _tmpRegion = null
              } else {
                _tmpRegion = _cursor.getString(_cursorIndexOfRegion)
              }
              val _tmpTzId: String?
              if (_cursor.isNull(_cursorIndexOfTzId)) {
                _tmpTzId = null
              } else {
                _tmpTzId = _cursor.getString(_cursorIndexOfTzId)
              }
              _tmpLocation = Location(_tmpCountry,_tmpLat,_tmpLocaltime,_tmpLocaltimeEpoch,_tmpLon,_tmpName,_tmpRegion,_tmpTzId)
            }
            // Same !! on current and location as in getAllWeather, so a row stored without either
            // throws here.
            _item = SearchItem(_tmpCurrent!!,_tmpLocation!!,_tmpPrimaryKey)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        // Released when the Callable is collected, since the Flow can re-run it until then.
        _statement.release()
      }
    })
  }

  /**
   * Runs on the calling thread and returns the first row whose name matches city, or null when
   * none does.
   */
  public override fun getOneWeather(city: String): SearchItem? {
    // city is the whole LIKE pattern with no added wildcards, so "london" matches a stored
    // "London" through ASCII case folding, but "Lond" matches nothing unless the caller includes %
    // itself.
    val _sql: String = "select * from city_weather where name like ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, city)
    // Checked after binding but before the query, so this blocking read is refused inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction()
    // Unlike the observable reads, no Callable is involved: the query runs once, right here.
    val _cursor: Cursor = __db.query(_statement)
    try {
      val _cursorIndexOfPrimaryKey: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey")
      val _cursorIndexOfCloud: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud")
      val _cursorIndexOfCondition: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "condition")
      val _cursorIndexOfFeelslikeC: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "feelslike_c")
      val _cursorIndexOfFeelslikeF: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "feelslike_f")
      val _cursorIndexOfGustKph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "gust_kph")
      val _cursorIndexOfGustMph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "gust_mph")
      val _cursorIndexOfHumidity: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "humidity")
      val _cursorIndexOfIsDay: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "is_day")
      val _cursorIndexOfLastUpdated: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated")
      val _cursorIndexOfLastUpdatedEpoch: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated_epoch")
      val _cursorIndexOfPrecipIn: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "precip_in")
      val _cursorIndexOfPrecipMm: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "precip_mm")
      val _cursorIndexOfPressureIn: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure_in")
      val _cursorIndexOfPressureMb: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "pressure_mb")
      val _cursorIndexOfTempC: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_c")
      val _cursorIndexOfTempF: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "temp_f")
      val _cursorIndexOfUv: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "uv")
      val _cursorIndexOfVisKm: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "vis_km")
      val _cursorIndexOfVisMiles: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "vis_miles")
      val _cursorIndexOfWindDegree: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_degree")
      val _cursorIndexOfWindDir: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_dir")
      val _cursorIndexOfWindKph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_kph")
      val _cursorIndexOfWindMph: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "wind_mph")
      val _cursorIndexOfCountry: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "country")
      val _cursorIndexOfLat: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lat")
      val _cursorIndexOfLocaltime: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "localtime")
      val _cursorIndexOfLocaltimeEpoch: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "localtime_epoch")
      val _cursorIndexOfLon: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "lon")
      val _cursorIndexOfName: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfRegion: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "region")
      val _cursorIndexOfTzId: Int = CursorUtil.getColumnIndexOrThrow(_cursor, "tz_id")
      // Only the first matching row is read; if several names match, the query has no ORDER BY, so
      // SQLite decides which one comes first.
      val _result: SearchItem?
      if (_cursor.moveToFirst()) {
        val _tmpPrimaryKey: Long
        _tmpPrimaryKey = _cursor.getLong(_cursorIndexOfPrimaryKey)
        val _tmpCurrent: Current?
        if (_cursor.isNull(_cursorIndexOfCloud) && _cursor.isNull(_cursorIndexOfCondition) &&
            _cursor.isNull(_cursorIndexOfFeelslikeC) &&
            _cursor.isNull(_cursorIndexOfFeelslikeF) && _cursor.isNull(_cursorIndexOfGustKph) &&
            _cursor.isNull(_cursorIndexOfGustMph) && _cursor.isNull(_cursorIndexOfHumidity) &&
            _cursor.isNull(_cursorIndexOfIsDay) && _cursor.isNull(_cursorIndexOfLastUpdated) &&
            _cursor.isNull(_cursorIndexOfLastUpdatedEpoch) &&
            _cursor.isNull(_cursorIndexOfPrecipIn) && _cursor.isNull(_cursorIndexOfPrecipMm) &&
            _cursor.isNull(_cursorIndexOfPressureIn) &&
            _cursor.isNull(_cursorIndexOfPressureMb) && _cursor.isNull(_cursorIndexOfTempC) &&
            _cursor.isNull(_cursorIndexOfTempF) && _cursor.isNull(_cursorIndexOfUv) &&
            _cursor.isNull(_cursorIndexOfVisKm) && _cursor.isNull(_cursorIndexOfVisMiles) &&
            _cursor.isNull(_cursorIndexOfWindDegree) && _cursor.isNull(_cursorIndexOfWindDir) &&
            _cursor.isNull(_cursorIndexOfWindKph) && _cursor.isNull(_cursorIndexOfWindMph)) {
          _tmpCurrent = null
        } else {
          val _tmpCloud: Int
          _tmpCloud = _cursor.getInt(_cursorIndexOfCloud)
          val _tmpCondition: Condition
          val _tmp: Int
          _tmp = _cursor.getInt(_cursorIndexOfCondition)
          // Same integer-to-Condition decoding as the list readers use for city_weather.
          _tmpCondition = __converters.toCondition(_tmp)
          val _tmpFeelslikeC: Double
          _tmpFeelslikeC = _cursor.getDouble(_cursorIndexOfFeelslikeC)
          val _tmpFeelslikeF: Double
          _tmpFeelslikeF = _cursor.getDouble(_cursorIndexOfFeelslikeF)
          val _tmpGustKph: Double
          _tmpGustKph = _cursor.getDouble(_cursorIndexOfGustKph)
          val _tmpGustMph: Double
          _tmpGustMph = _cursor.getDouble(_cursorIndexOfGustMph)
          val _tmpHumidity: Int
          _tmpHumidity = _cursor.getInt(_cursorIndexOfHumidity)
          val _tmpIsDay: Int
          _tmpIsDay = _cursor.getInt(_cursorIndexOfIsDay)
          val _tmpLastUpdated: String?
          if (_cursor.isNull(_cursorIndexOfLastUpdated)) {
            _tmpLastUpdated = null
          } else {
            _tmpLastUpdated = _cursor.getString(_cursorIndexOfLastUpdated)
          }
          val _tmpLastUpdatedEpoch: Int
          _tmpLastUpdatedEpoch = _cursor.getInt(_cursorIndexOfLastUpdatedEpoch)
          val _tmpPrecipIn: Double
          _tmpPrecipIn = _cursor.getDouble(_cursorIndexOfPrecipIn)
          val _tmpPrecipMm: Double
          _tmpPrecipMm = _cursor.getDouble(_cursorIndexOfPrecipMm)
          val _tmpPressureIn: Double
          _tmpPressureIn = _cursor.getDouble(_cursorIndexOfPressureIn)
          val _tmpPressureMb: Double
          _tmpPressureMb = _cursor.getDouble(_cursorIndexOfPressureMb)
          val _tmpTempC: Double
          _tmpTempC = _cursor.getDouble(_cursorIndexOfTempC)
          val _tmpTempF: Double
          _tmpTempF = _cursor.getDouble(_cursorIndexOfTempF)
          val _tmpUv: Double
          _tmpUv = _cursor.getDouble(_cursorIndexOfUv)
          val _tmpVisKm: Double
          _tmpVisKm = _cursor.getDouble(_cursorIndexOfVisKm)
          val _tmpVisMiles: Double
          _tmpVisMiles = _cursor.getDouble(_cursorIndexOfVisMiles)
          val _tmpWindDegree: Int
          _tmpWindDegree = _cursor.getInt(_cursorIndexOfWindDegree)
          val _tmpWindDir: String?
          if (_cursor.isNull(_cursorIndexOfWindDir)) {
            _tmpWindDir = null
          } else {
            _tmpWindDir = _cursor.getString(_cursorIndexOfWindDir)
          }
          val _tmpWindKph: Double
          _tmpWindKph = _cursor.getDouble(_cursorIndexOfWindKph)
          val _tmpWindMph: Double
          _tmpWindMph = _cursor.getDouble(_cursorIndexOfWindMph)
          _tmpCurrent = Current(_tmpCloud,_tmpCondition,_tmpFeelslikeC,_tmpFeelslikeF,_tmpGustKph,_tmpGustMph,_tmpHumidity,_tmpIsDay,_tmpLastUpdated,_tmpLastUpdatedEpoch,_tmpPrecipIn,_tmpPrecipMm,_tmpPressureIn,_tmpPressureMb,_tmpTempC,_tmpTempF,_tmpUv,_tmpVisKm,_tmpVisMiles,_tmpWindDegree,_tmpWindDir,_tmpWindKph,_tmpWindMph)
        }
        val _tmpLocation: Location?
        if (_cursor.isNull(_cursorIndexOfCountry) && _cursor.isNull(_cursorIndexOfLat) &&
            _cursor.isNull(_cursorIndexOfLocaltime) && _cursor.isNull(_cursorIndexOfLocaltimeEpoch)
            && _cursor.isNull(_cursorIndexOfLon) && _cursor.isNull(_cursorIndexOfName) &&
            _cursor.isNull(_cursorIndexOfRegion) && _cursor.isNull(_cursorIndexOfTzId)) {
          _tmpLocation = null
        } else {
          val _tmpCountry: String?
          if (_cursor.isNull(_cursorIndexOfCountry)) {
            _tmpCountry = null
          } else {
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry)
          }
          val _tmpLat: Double
          _tmpLat = _cursor.getDouble(_cursorIndexOfLat)
          val _tmpLocaltime: String?
          if (_cursor.isNull(_cursorIndexOfLocaltime)) {
            _tmpLocaltime = null
          } else {
            _tmpLocaltime = _cursor.getString(_cursorIndexOfLocaltime)
          }
          val _tmpLocaltimeEpoch: Int
          _tmpLocaltimeEpoch = _cursor.getInt(_cursorIndexOfLocaltimeEpoch)
          val _tmpLon: Double
          _tmpLon = _cursor.getDouble(_cursorIndexOfLon)
          val _tmpName: String?
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName)
          }
          val _tmpRegion: String?
          if (_cursor.isNull(_cursorIndexOfRegion)) {
            _tmpRegion = null
          } else {
            _tmpRegion = _cursor.getString(_cursorIndexOfRegion)
          }
          val _tmpTzId: String?
          if (_cursor.isNull(_cursorIndexOfTzId)) {
            _tmpTzId = null
          } else {
            _tmpTzId = _cursor.getString(_cursorIndexOfTzId)
          }
          _tmpLocation = Location(_tmpCountry,_tmpLat,_tmpLocaltime,_tmpLocaltimeEpoch,_tmpLon,_tmpName,_tmpRegion,_tmpTzId)
        }
        // A matched row whose current or location columns are all NULL throws here, as in the list
        // readers.
        _result = SearchItem(_tmpCurrent!!,_tmpLocation!!,_tmpPrimaryKey)
      } else {
        _result = null
      }
      return _result
    } finally {
      // This query is used once, so its pooled statement is released in finally right after the
      // cursor closes instead of in finalize.
      _cursor.close()
      _statement.release()
    }
  }
}
