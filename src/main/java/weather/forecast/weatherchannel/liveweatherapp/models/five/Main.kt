/*
 * Holds one set of temperature, pressure, humidity and level readings that Android can pass
 * between components as a Parcel. writeToParcel flattens the nine fields into a fixed run of
 * doubles and ints, and Creator, published through CREATOR, reads that run back in the same order.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.five

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Main(
    var feels_like: Double = 0.0,
    var grnd_level: Int = 0,
    var humidity: Int = 0,
    var pressure: Int = 0,
    var sea_level: Int = 0,
    var temp: Double = 0.0,
    var temp_kf: Double = 0.0,
    var temp_max: Double = 0.0,
    var temp_min: Double = 0.0
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Write order is the layout. createFromParcel reads in exactly this order, so moving or adding
     * a field on only one side shifts every later value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(feels_like)
        out.writeInt(grnd_level)
        out.writeInt(humidity)
        out.writeInt(pressure)
        out.writeInt(sea_level)
        out.writeDouble(temp)
        out.writeDouble(temp_kf)
        out.writeDouble(temp_max)
        out.writeDouble(temp_min)
    }

    class Creator : Parcelable.Creator<Main> {
        override fun createFromParcel(parcel: Parcel) = Main(
            feels_like = parcel.readDouble(),
            grnd_level = parcel.readInt(),
            humidity = parcel.readInt(),
            pressure = parcel.readInt(),
            sea_level = parcel.readInt(),
            temp = parcel.readDouble(),
            temp_kf = parcel.readDouble(),
            temp_max = parcel.readDouble(),
            temp_min = parcel.readDouble()
        )

        override fun newArray(size: Int): Array<Main?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Main> = Creator()
    }
}
