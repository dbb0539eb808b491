package weather.forecast.weatherchannel.liveweatherapp.ui

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import weather.forecast.weatherchannel.liveweatherapp.R

class SettingsFragment : PreferenceFragmentCompat(){

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Passing rootKey on shows only the sub-screen with that key, or the whole root when null.
        setPreferencesFromResource(R.xml.root_preferences,rootKey)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
