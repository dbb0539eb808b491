/*
 * Holds a latitude and longitude pair and parcels it by hand. writeToParcel writes lat and then
 * lon as doubles, and the nested Creator reads them back in that same order; if either side
 * changed the order, the two coordinates would come back swapped.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.five

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Coord(
    var lat: Double = 0.0,
    var lon: Double = 0.0
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(lat)
        out.writeDouble(lon)
    }

    class Creator : Parcelable.Creator<Coord> {
        override fun createFromParcel(parcel: Parcel) = Coord(
            lat = parcel.readDouble(),
            lon = parcel.readDouble()
        )

        override fun newArray(size: Int): Array<Coord?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Coord> = Creator()
    }
}
