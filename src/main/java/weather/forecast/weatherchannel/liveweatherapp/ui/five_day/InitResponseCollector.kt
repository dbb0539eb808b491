/*
 * Turns each emitted weather state into the five-day screen's first three days and a stored copy
 * of them. emit reads the forecast day list from the state's success and writes max and min
 * temperatures, condition icons, condition texts and second-day humidity into the fragment's
 * views. It then stores each day's Celsius extremes, condition text and condition code in the
 * fragment's SharedPreferences. The fragment is the only shared state: its view and context supply
 * the widgets and icons, and its sharedPreference wrapper holds both the temperature setting read
 * for display and the preferences file written afterwards. The views must exist when a value
 * arrives, because requireView throws once the fragment has no view.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.five_day

import android.widget.ImageView
import android.widget.TextView

import kotlinx.coroutines.flow.FlowCollector

import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.WeatherState
import weather.forecast.weatherchannel.liveweatherapp.utils.setFiveDayTemperature
import weather.forecast.weatherchannel.liveweatherapp.utils.text
import weather.forecast.weatherchannel.liveweatherapp.utils.setIconDay

/**
 * Holds the fragment rather than its views, so every write looks its widget up again with
 * findViewById on the fragment's current view.
 */
class InitResponseCollector(private val fragment: FiveDayFragment) : FlowCollector<WeatherState> {

    /**
     * Never actually suspends: all work is direct view and preference calls, so collection has to
     * run on the main thread, where Android views may be changed.
     */
    override suspend fun emit(value: WeatherState) {
        // A state whose success is null changes nothing.
        val weatherForecast = value.success
        if (weatherForecast != null) {
                // Both forecast and forecastday may be null, and a null list sends every branch
                // below to its null side instead of indexing.
                val forecastModel = weatherForecast.forecast
                val forecastDayList = forecastModel?.forecastday

                // Indexes 0, 1 and 2 are the first, second and third forecast days. The text is
                // null unless both the temp setting and the list are present, and the !! depends
                // on the temp check in the same condition.
                fragment.requireView().findViewById<TextView>(R.id.tvFirstTempMax).text(if (fragment.sharedPreference.temp != null && forecastDayList!=null) {
                    forecastDayList.get(0)?.day?.maxtemp_c?.setFiveDayTemperature(fragment.sharedPreference.temp!!)
                } else {null})

                fragment.requireView().findViewById<TextView>(R.id.tvFirstTempMin).text(if (fragment.sharedPreference.temp!= null&& forecastDayList!=null) {
                    forecastDayList.get(0)?.day?.mintemp_c?.setFiveDayTemperature(fragment.sharedPreference.temp!!)

                } else {null})


                fragment.requireView().findViewById<TextView>(R.id.tvSecTempMax).text(if (fragment.sharedPreference.temp != null&& forecastDayList!=null) {
                    forecastDayList.get(1)?.day?.maxtemp_c?.setFiveDayTemperature(fragment.sharedPreference.temp!!)

                } else {null})
                fragment.requireView().findViewById<TextView>(R.id.tvSecTempMin).text(if (fragment.sharedPreference.temp!= null&& forecastDayList!=null) {
                    forecastDayList.get(1)?.day?.mintemp_c?.setFiveDayTemperature(fragment.sharedPreference.temp!!)

                } else {null})


                fragment.requireView().findViewById<TextView>(R.id.tvThirdTempMax).text(if (fragment.sharedPreference.temp != null&& forecastDayList!=null) {
                    forecastDayList.get(2)?.day?.maxtemp_c?.setFiveDayTemperature(fragment.sharedPreference.temp!!)

                } else {null})

                fragment.requireView().findViewById<TextView>(R.id.tvThirdTempMin).text(if (fragment.sharedPreference.temp!= null&& forecastDayList!=null) {
                    forecastDayList.get(2)?.day?.mintemp_c?.setFiveDayTemperature(fragment.sharedPreference.temp!!)

                } else {null})

                // setIconDay turns the day's condition code into a drawable using the fragment's
                // context. With no code or no list, setImageDrawable gets null and the image is
                // cleared.
                fragment.requireView().findViewById<ImageView>(R.id.ivFirstCondition).setImageDrawable(if(forecastDayList!=null)forecastDayList.get(0)?.day?.condition?.code?.let { setIconDay(fragment.requireContext(), it) } else null)

                fragment.requireView().findViewById<TextView>(R.id.tvFirstCondition).text(if(forecastDayList!=null)forecastDayList.get(0)?.day?.condition?.text else null)

                fragment.requireView().findViewById<ImageView>(R.id.ivSecCondition).setImageDrawable(if(forecastDayList!=null)forecastDayList.get(1)?.day?.condition?.code?.let { setIconDay(fragment.requireContext(), it) } else null)

                fragment.requireView().findViewById<TextView>(R.id.tvSecCondition).text(if(forecastDayList!=null) forecastDayList.get(1)?.day?.condition?.text else null)

                fragment.requireView().findViewById<ImageView>(R.id.ivThirdCondition).setImageDrawable(if(forecastDayList!=null)forecastDayList.get(2)?.day?.condition?.code?.let { setIconDay(fragment.requireContext(), it) } else null)

                fragment.requireView().findViewById<TextView>(R.id.tvThirdCondition).text(if(forecastDayList!=null)forecastDayList.get(2)?.day?.condition?.text else null)

                // The string template prints whatever it holds, so an average humidity of 73 shows
                // as 73% while a missing list or value shows as null%.
                fragment.requireView().findViewById<TextView>(R.id.tvSecHumidity).text("${if(forecastDayList!=null)forecastDayList.get(1)?.day?.avghumidity else null}%")


                fragment.requireView().findViewById<ImageView>(R.id.ivFirstCondition).setImageDrawable(if(forecastDayList!=null)forecastDayList.get(0)?.day?.condition?.code?.let { setIconDay(fragment.requireContext(), it) } else null)

                fragment.requireView().findViewById<ImageView>(R.id.ivSecCondition).setImageDrawable(if(forecastDayList!=null)forecastDayList.get(1)?.day?.condition?.code?.let { setIconDay(fragment.requireContext(), it) } else null)


                fragment.requireView().findViewById<TextView>(R.id.tvSecCondition).text(if(forecastDayList!=null) forecastDayList.get(1)?.day?.condition?.text else null)


                fragment.requireView().findViewById<ImageView>(R.id.ivThirdCondition).setImageDrawable(if(forecastDayList!=null)forecastDayList.get(2)?.day?.condition?.code?.let { setIconDay(fragment.requireContext(), it) } else null)

                fragment.requireView().findViewById<TextView>(R.id.tvThirdCondition).text(if(forecastDayList!=null)forecastDayList.get(2)?.day?.condition?.text else null)

                fragment.requireView().findViewById<TextView>(R.id.tvSecHumidity).text("${if(forecastDayList!=null)forecastDayList.get(1)?.day?.avghumidity else null}%")

                // Store the first three days in the preferences
                val firstDayMax = forecastDayList?.get(0)?.day?.maxtemp_c
                // Each key gets its own editor. The Kotlin apply block puts the value and returns
                // the editor, and the trailing apply call hands the change to SharedPreferences
                // for an asynchronous write to disk, while reads in this process see the new value
                // at once.
                fragment.sharedPreference.sharedPreference.edit().apply {
                    // The stored value is the Celsius field, not the preference-converted one.
                    // toInt drops any fraction toward zero, so 27.8 is stored as 27 and -3.6 as
                    // -3. A missing value writes nothing.
                    firstDayMax?.let { putInt("FIRST_DAY_MAX", it.toInt()) }
                }.apply()

                // The minimum is cut the same way as the maximum, so -0.4 is stored as 0.
                val firstDayMin = forecastDayList?.get(0)?.day?.mintemp_c
                fragment.sharedPreference.sharedPreference.edit().apply {
                    firstDayMin?.let { putInt("FIRST_DAY_MIN", it.toInt()) }
                }.apply()

                // The keys follow FIRST, SEC and THIRD for list indexes 0, 1 and 2, and each pairs
                // a MAX and a MIN entry.
                val secDayMax = forecastDayList?.get(1)?.day?.maxtemp_c
                fragment.sharedPreference.sharedPreference.edit().apply {
                    secDayMax?.let { putInt("SEC_DAY_MAX", it.toInt()) }
                }.apply()

                val secDayMin = forecastDayList?.get(1)?.day?.mintemp_c
                fragment.sharedPreference.sharedPreference.edit().apply {
                    secDayMin?.let { putInt("SEC_DAY_MIN", it.toInt()) }
                }.apply()

                val thirdDayMax = forecastDayList?.get(2)?.day?.maxtemp_c
                fragment.sharedPreference.sharedPreference.edit().apply {
                    thirdDayMax?.let { putInt("THIRD_DAY_MAX", it.toInt()) }
                }.apply()

                val thirdDayMin = forecastDayList?.get(2)?.day?.mintemp_c
                fragment.sharedPreference.sharedPreference.edit().apply {
                    thirdDayMin?.let { putInt("THIRD_DAY_MIN", it.toInt()) }
                }.apply()



                // A missing condition or text passes null, and putString then removes the key.
                val firstDayCondition = forecastDayList?.get(0)?.day?.condition?.text
                fragment.sharedPreference.sharedPreference.edit().apply {
                    putString("FIRST_DAY_CONDITION", firstDayCondition)
                }.apply()

                // The raw condition code is stored, not the drawable from setIconDay. A missing
                // code writes nothing, so the value stored by an earlier state stays under that
                // key.
                val firstDayIcon = forecastDayList?.get(0)?.day?.condition?.code
                fragment.sharedPreference.sharedPreference.edit().apply {
                    firstDayIcon?.let { putInt("FIRST_DAY_ICON", it) }
                }.apply()

                // Unlike the icon code, a missing second-day text reaches putString as null
                // instead of being skipped.
                val secDayCondition = forecastDayList?.get(1)?.day?.condition?.text
                fragment.sharedPreference.sharedPreference.edit().apply {
                    putString("SEC_DAY_CONDITION", secDayCondition)
                }.apply()

                val secDayIcon = forecastDayList?.get(1)?.day?.condition?.code
                fragment.sharedPreference.sharedPreference.edit().apply {
                    secDayIcon?.let { putInt("SEC_DAY_ICON", it) }
                }.apply()

                val thirdDayCondition = forecastDayList?.get(2)?.day?.condition?.text
                fragment.sharedPreference.sharedPreference.edit().apply {
                    putString("THIRD_DAY_CONDITION", thirdDayCondition)
                }.apply()

                // The third day follows the same rule, so none of the icon keys is ever removed by
                // this collector, only overwritten when a code is present.
                val thirdDayIcon = forecastDayList?.get(2)?.day?.condition?.code
                fragment.sharedPreference.sharedPreference.edit().apply {
                    thirdDayIcon?.let { putInt("THIRD_DAY_ICON", it) }
                }.apply()
        }
    }
}
