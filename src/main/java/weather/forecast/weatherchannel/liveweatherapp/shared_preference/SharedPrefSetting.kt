/*
 * Wraps the shared preferences file named after the package plus "_preferences", which is the
 * default file that androidx preference screens use. It offers typed reads and writes for the
 * notification flag, the widget-refresh flag and the display units, and each unit read falls back
 * to a default when nothing is stored.
 */
package weather.forecast.weatherchannel.liveweatherapp.shared_preference

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow

class SharedPrefSetting(context: Context) {

    val sharedPreference =
        context.getSharedPreferences(
            context.packageName + "_preferences", Context.MODE_PRIVATE
        )

    /**
     * The getter returns false until a value is stored, and the setter uses apply, so later reads
     * in this process see the new value at once.
     */
    var notification: Boolean
        get() = sharedPreference.getBoolean("Notification", false)
        set(value) {
            val editor = sharedPreference.edit()
            editor.putBoolean("Notification", value)
            editor.apply()
        }

    /**
     * Read from storage only once, when the object is built, and after that changed only by
     * setRefreshing.
     */
    private val _isRefreshing = MutableStateFlow(
        sharedPreference.getBoolean("WIDGET_REFRESHING", false)
    )

    /**
     * Updates the in-memory flow and the stored flag together so that the two stay in step.
     */
    fun setRefreshing(value: Boolean) {
        _isRefreshing.value = value
        sharedPreference.edit().putBoolean("WIDGET_REFRESHING", value).apply()
    }

    /**
     * Returns "centigrade" when no temperature unit has been stored.
     */
    fun getTemp(): String? {
        return sharedPreference.getString("temperature", "centigrade")
    }

    val temp: String?
        @JvmName("temp") get() = getTemp()

    /**
     * The visibility and wind getters below read storage on each access and default to "kilometer"
     * and "km/h".
     */
    val visibility: String? get() {
        return sharedPreference.getString("visibility", "kilometer")
    }

    val windSpeed: String? get() {
        return sharedPreference.getString("wind", "km/h")
    }
}
