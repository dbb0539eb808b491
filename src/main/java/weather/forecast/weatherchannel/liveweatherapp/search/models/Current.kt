/*
 * Holds one snapshot of current weather readings, most measures in paired units, and carries it
 * across Android Parcel boundaries by hand. writeToParcel writes the fields in a fixed sequence,
 * and Creator.createFromParcel reads them back in that same sequence, so together the two lists
 * define one binary layout. The nested condition is written inline between cloud and feelslike_c.
 */
package weather.forecast.weatherchannel.liveweatherapp.search.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.parcelableCreator

/**
 * Keep stops code shrinking from removing or renaming this class and its members, so their names
 * stay as declared.
 */
@Keep
data class Current(
    var cloud: Int = 0,
    var condition: Condition,
    var feelslike_c: Double = 0.0,
    var feelslike_f: Double = 0.0,
    var gust_kph: Double = 0.0,
    var gust_mph: Double = 0.0,
    var humidity: Int = 0,
    var is_day: Int = 0,
    val last_updated: String? = "",
    var last_updated_epoch: Int = 0,
    var precip_in: Double = 0.0,
    var precip_mm: Double = 0.0,
    var pressure_in: Double = 0.0,
    var pressure_mb: Double = 0.0,
    var temp_c: Double = 0.0,
    var temp_f: Double = 0.0,
    var uv: Double = 0.0,
    var vis_km: Double = 0.0,
    var vis_miles: Double = 0.0,
    var wind_degree: Int = 0,
    val wind_dir: String? = "",
    var wind_kph: Double = 0.0,
    var wind_mph: Double = 0.0
) : Parcelable {


    /**
     * Each write here must match the read at the same position in Creator.createFromParcel. Parcel
     * stores no field names, so adding, removing or reordering a field on only one side shifts
     * every later value, for example reading a double where an int was written.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(cloud)
        // Condition writes its own fields inline, and createFromParcel reads them with Condition's
        // creator, so both sides depend on Condition's own layout staying the same.
        condition.writeToParcel(out, flags)
        out.writeDouble(feelslike_c)
        out.writeDouble(feelslike_f)
        out.writeDouble(gust_kph)
        out.writeDouble(gust_mph)
        out.writeInt(humidity)
        out.writeInt(is_day)
        out.writeString(last_updated)
        out.writeInt(last_updated_epoch)
        out.writeDouble(precip_in)
        out.writeDouble(precip_mm)
        out.writeDouble(pressure_in)
        out.writeDouble(pressure_mb)
        out.writeDouble(temp_c)
        out.writeDouble(temp_f)
        out.writeDouble(uv)
        out.writeDouble(vis_km)
        out.writeDouble(vis_miles)
        out.writeInt(wind_degree)
        out.writeString(wind_dir)
        out.writeDouble(wind_kph)
        out.writeDouble(wind_mph)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Current> = Creator()
    }

    class Creator : Parcelable.Creator<Current> {
        override fun createFromParcel(parcel: Parcel): Current {
            return Current(
                cloud = parcel.readInt(),
                condition = parcelableCreator<Condition>().createFromParcel(parcel),
                feelslike_c = parcel.readDouble(),
                feelslike_f = parcel.readDouble(),
                gust_kph = parcel.readDouble(),
                gust_mph = parcel.readDouble(),
                humidity = parcel.readInt(),
                is_day = parcel.readInt(),
                last_updated = parcel.readString()!!,
                last_updated_epoch = parcel.readInt(),
                precip_in = parcel.readDouble(),
                precip_mm = parcel.readDouble(),
                pressure_in = parcel.readDouble(),
                pressure_mb = parcel.readDouble(),
                temp_c = parcel.readDouble(),
                temp_f = parcel.readDouble(),
                uv = parcel.readDouble(),
                vis_km = parcel.readDouble(),
                vis_miles = parcel.readDouble(),
                wind_degree = parcel.readInt(),
                wind_dir = parcel.readString()!!,
                wind_kph = parcel.readDouble(),
                wind_mph = parcel.readDouble()
            )
        }

        /**
         * Returns an array of nulls of the requested size for the caller to fill.
         */
        override fun newArray(size: Int): Array<Current?> {
            return arrayOfNulls(size)
        }
    }


}
