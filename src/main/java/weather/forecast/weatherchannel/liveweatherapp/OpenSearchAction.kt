/*
 * Starts SearchActivity for a result with request code 100100, so its outcome returns to
 * MainActivity's result handling under that code.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.content.Intent
import weather.forecast.weatherchannel.liveweatherapp.search.SearchActivity

class OpenSearchAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
        val searchIntent = Intent(activity, SearchActivity::class.java)
        activity.startActivityForResult(searchIntent, 100100)
    }
}
