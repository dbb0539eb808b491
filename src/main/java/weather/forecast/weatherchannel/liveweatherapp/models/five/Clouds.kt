/*
 * Carries a single cloud-cover integer and parcels it by hand: writeToParcel writes one int, and
 * CREATOR rebuilds an instance from one readInt, so the two sides must change together whenever a
 * field is added.
 */
package weather.forecast.weatherchannel.liveweatherapp.models.five

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Clouds(
    var all: Int = 0
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(all)
    }

    class Creator : Parcelable.Creator<Clouds> {
        override fun createFromParcel(parcel: Parcel) = Clouds(all = parcel.readInt())

        override fun newArray(size: Int): Array<Clouds?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Clouds> = Creator()
    }
}
