/*
 * Builds the details dialog for one five-day entry. It inflates dialog_weather and fills the icon,
 * temperature, description, wind, humidity and visibility through the formatters in utils, using
 * the units stored in SharedPrefSetting. The result is a plain AlertDialog, created but not shown.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.five_day

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import weather.forecast.weatherchannel.liveweatherapp.MainActivity
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.models.five.Day
import weather.forecast.weatherchannel.liveweatherapp.shared_preference.SharedPrefSetting
import weather.forecast.weatherchannel.liveweatherapp.utils.setIcon
import weather.forecast.weatherchannel.liveweatherapp.utils.setTemperature
import weather.forecast.weatherchannel.liveweatherapp.utils.setVisibility
import weather.forecast.weatherchannel.liveweatherapp.utils.setWindSpeed
import weather.forecast.weatherchannel.liveweatherapp.utils.text
import weather.forecast.weatherchannel.liveweatherapp.utils.timeConverter

object Dialogs {
    /**
     * The details of one 3-hour entry in the chosen units, titled with its time in the place's zone.
     */
    fun weatherDialog(activity: Activity, day: Day, preferences: SharedPrefSetting): Dialog {
        val view = activity.layoutInflater.inflate(R.layout.dialog_weather, null)
        // first() throws if the weather list is empty. setIcon returns null for an icon code it
        // does not know, which leaves the image empty.
        view.findViewById<ImageView>(R.id.ivDialogIcon).setImageDrawable(setIcon(activity, day.weather.first().icon))
        view.findViewById<TextView>(R.id.tvDialogTemp).text(setTemperature(day.main.temp, preferences.temp))
        view.findViewById<TextView>(R.id.tvDialogDescription).text(day.weather.first().description)
        view.findViewById<TextView>(R.id.tvDialogWind)
            .text("${activity.getString(R.string.label_wind)}: ${setWindSpeed(day.wind.speed, preferences.windSpeed)}")
        view.findViewById<TextView>(R.id.tvDialogHumidity)
            .text("${activity.getString(R.string.label_humidity)}: ${day.main.humidity}%")
        view.findViewById<TextView>(R.id.tvDialogVisibility)
            .text("${activity.getString(R.string.label_visibility)}: ${setVisibility(day.visibility, preferences.visibility)}")
        // For any other activity, or when no zone is set yet, this is null, and timeConverter then
        // uses the device's zone.
        val zone = (activity as? MainActivity)?.viewModel?.timeZone?.value
        // The pattern gives titles such as "Monday, 3 PM". A null listener makes the close button
        // only dismiss the dialog.
        return AlertDialog.Builder(activity).setTitle(timeConverter(day.dt, "EEEE, h a", zone))
            .setView(view).setPositiveButton(R.string.close, null).create()
    }
}
