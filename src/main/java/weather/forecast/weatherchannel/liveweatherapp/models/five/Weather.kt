/*
 * Carries an icon string and a description for one weather condition, and writes them to a Parcel
 * and reads them back through the Creator exposed as CREATOR.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.five

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Weather(
    var icon: String = "",
    var description: String = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(icon)
        out.writeString(description)
    }

    class Creator : Parcelable.Creator<Weather> {
        /**
         * readString may return null; the !! turns that into a NullPointerException instead of a
         * null in a non-null field.
         */
        override fun createFromParcel(parcel: Parcel) = Weather(
            icon = parcel.readString()!!,
            description = parcel.readString()!!
        )

        override fun newArray(size: Int): Array<Weather?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Weather> = Creator()
    }
}
