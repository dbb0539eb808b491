/*
 * Wraps a city, a count, a code, a message and a list of Day entries, and converts them to and
 * from a Parcel. Each Day is written in turn through its own writeToParcel and read back through
 * Day.CREATOR, so both sides must keep the same field order.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.five

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class FiveDay(
    var primaryKey: Long,
    var city: City,
    var cnt: Int = 0,
    val cod: String? = "",
    var list: ArrayList<Day>,
    var message: Int = 0
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(primaryKey)
        city.writeToParcel(parcel, flags)
        parcel.writeInt(cnt)
        parcel.writeString(cod)

        // A size prefix tells createFromParcel how many Day entries to read; with an empty list it
        // writes 0.
        parcel.writeInt(list.size)
        list.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FiveDay> {
        override fun createFromParcel(parcel: Parcel): FiveDay {
            // The named arguments are evaluated in the order listed, which keeps the reads in step
            // with the write order.
            return FiveDay(
                primaryKey = parcel.readLong(),
                city = City.CREATOR.createFromParcel(parcel),
                cnt = parcel.readInt(),
                cod = parcel.readString()!!,
                list = ArrayList<Day>().apply {
                    repeat(parcel.readInt()) {
                        add(Day.CREATOR.createFromParcel(parcel))
                    }
                },
                message = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FiveDay?> {
            return arrayOfNulls(size)
        }
    }
}
