package weather.forecast.weatherchannel.liveweatherapp.ui

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import weather.forecast.weatherchannel.liveweatherapp.R

class SettingsFragment : PreferenceFragmentCompat(){

    override fun onCreatePreferences(savedInstanceState: Bundle?, s: String?) {
        // Passing s on shows only the sub-screen with that key, or the whole root when null.
        setPreferencesFromResource(R.xml.root_preferences,s)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
