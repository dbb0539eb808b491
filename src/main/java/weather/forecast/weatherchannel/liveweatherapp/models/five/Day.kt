/*
 * Holds one forecast entry and converts it to and from an Android Parcel. writeToParcel writes the
 * fields in declaration order, delegating the nested objects to their own writeToParcel. CREATOR
 * reads them back in that same order, so any field change must be made on both sides.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.five

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Day(
    var clouds: Clouds,
    var dt: Int = 0,
    var dt_txt: String = "",
    var main: Main,
    var pop: Double = 0.0,
    var visibility: Int = 0,
    var weather: List<Weather> = listOf(),
    var wind: Wind,
    var showContainer : Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        clouds.writeToParcel(parcel, flags)
        parcel.writeInt(dt)
        parcel.writeString(dt_txt)
        main.writeToParcel(parcel, flags)
        parcel.writeDouble(pop)
        parcel.writeInt(visibility)
        // The list length is written first so createFromParcel knows how many Weather entries
        // follow; an empty list writes 0 and reads back as an empty ArrayList.
        parcel.writeInt(weather.size)
        weather.forEach {
            it.writeToParcel(parcel, flags)
        }
        wind.writeToParcel(parcel, flags)
        // The Boolean is stored as an int: true writes 1, and on reading any nonzero value becomes
        // true.
        parcel.writeInt(if (showContainer) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Day> {
        override fun createFromParcel(parcel: Parcel): Day {
            // Arguments are positional and each read consumes the parcel in turn, so their order
            // must match writeToParcel exactly.
            return Day(
                Clouds.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString()!!,
                Main.CREATOR.createFromParcel(parcel),
                parcel.readDouble(),
                parcel.readInt(),
                ArrayList<Weather>().apply {
                    repeat(parcel.readInt()) {
                        add(Weather.CREATOR.createFromParcel(parcel))
                    }
                },
                Wind.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Day?> {
            return arrayOfNulls(size)
        }
    }
}
