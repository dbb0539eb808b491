/*
 * Holds wind direction, gust and speed as a Parcelable. writeToParcel and the CREATOR-exposed
 * Creator must agree on the same field order for values to round-trip.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.five

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Wind(
    var deg: Int = 0,
    var gust: Double = 0.0,
    var speed: Double = 0.0
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The layout is one int, then two doubles, and it must match the read order in
        // createFromParcel.
        out.writeInt(deg)
        out.writeDouble(gust)
        out.writeDouble(speed)
    }

    class Creator : Parcelable.Creator<Wind> {
        override fun createFromParcel(parcel: Parcel) = Wind(
            deg = parcel.readInt(),
            gust = parcel.readDouble(),
            speed = parcel.readDouble()
        )

        override fun newArray(size: Int): Array<Wind?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Wind> = Creator()
    }
}
