// Stands in for the removed kotlin-android-extensions synthetics of fragment_home: the views
// HomeFragmentInitResponseCollector reads, looked up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeFragment

/**
 * Looks the view up again on every read. requireView throws IllegalStateException when the
 * fragment has no view, so these properties work only while its view exists.
 */
private fun <T : View> HomeFragment.v(id: Int): T = requireView().findViewById(id)

/**
 * The current-conditions text fields. Each read is a new findViewById, so read a view once into a
 * local when it is used several times.
 */
val HomeFragment.searchDegrees: TextView get() = v(R.id.searchDegrees)
val HomeFragment.tvDegree: TextView get() = v(R.id.tvDegree)
val HomeFragment.tvTempCurrent: TextView get() = v(R.id.tvTempCurrent)
val HomeFragment.tvDate: TextView get() = v(R.id.tvDate)
val HomeFragment.tvFeelsLike: TextView get() = v(R.id.tvFeelsLike)
val HomeFragment.windCurrent: TextView get() = v(R.id.windCurrent)
val HomeFragment.tvHumidityCurrent: TextView get() = v(R.id.tvHumidityCurrent)
val HomeFragment.windDirectionCurrent: TextView get() = v(R.id.windDirectionCurrent)
val HomeFragment.windUnit: TextView get() = v(R.id.windUnit)
val HomeFragment.tvVisibilityCurrent: TextView get() = v(R.id.tvVisibilityCurrent)
val HomeFragment.tvDewCurrent: TextView get() = v(R.id.tvDewCurrent)
val HomeFragment.tvPressureCurrent: TextView get() = v(R.id.tvPressureCurrent)
val HomeFragment.tvUvIndexCurrent: TextView get() = v(R.id.tvUvIndexCurrent)
/**
 * Background and condition icon; whatever image loader fills them gets a fresh lookup each time.
 */
val HomeFragment.ivBackground: ImageView get() = v(R.id.ivBackground)
val HomeFragment.ivCondition: ImageView get() = v(R.id.ivCondition)
val HomeFragment.tvConditionCurrent: TextView get() = v(R.id.tvConditionCurrent)
/**
 * Day and night temperatures, then the rain list, which follow the same lookup rule.
 */
val HomeFragment.tvDayTemp: TextView get() = v(R.id.tvDayTemp)
val HomeFragment.tvNightTemp: TextView get() = v(R.id.tvNightTemp)
val HomeFragment.rvRain: RecyclerView get() = v(R.id.rvRain)
