/*
 * Parcels a five-day-forecast place by hand. writeToParcel writes coord through Coord's own
 * parceling, then the seven other fields, and Creator reads them back in that same order. Both
 * sides must change together.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.five

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * The place of a five-day forecast; sunrise and sunset are epoch seconds, timezone the UTC offset
 * in seconds.
 */
@Keep
data class City(
    var coord: Coord,
    val country: String?,
    var id: Int = 0,
    val name: String?,
    var population: Int = 0,
    var sunrise: Int = 0,
    var sunset: Int = 0,
    var timezone: Int = 0
) : Parcelable {

    /**
     * 0: the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Coord's fields are written inline with nothing around them, so Coord.CREATOR must read
        // exactly what this writes.
        coord.writeToParcel(out, flags)
        // writeString accepts null, and readString returns it as null.
        out.writeString(country)
        out.writeInt(id)
        out.writeString(name)
        out.writeInt(population)
        out.writeInt(sunrise)
        out.writeInt(sunset)
        out.writeInt(timezone)
    }

    class Creator : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel) = City(
            coord = Coord.CREATOR.createFromParcel(parcel),
            country = parcel.readString(),
            id = parcel.readInt(),
            name = parcel.readString(),
            population = parcel.readInt(),
            sunrise = parcel.readInt(),
            sunset = parcel.readInt(),
            timezone = parcel.readInt()
        )

        override fun newArray(size: Int): Array<City?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<City> = Creator()
    }
}
