/*
 * Click handler for the fifth day's date that opens or closes that day's details panel in the
 * fragment's view, and shows the date in bold while the panel is open.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.five_day

import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import weather.forecast.weatherchannel.liveweatherapp.R

class FifthDayDetailsToggle(private val fragment: FiveDayFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE. requireView throws if
        // the fragment has no view at the time of the click.
        fragment.requireView().findViewById<RelativeLayout>(R.id.detail_fifth_container).visibility =
            if (fragment.requireView()
                    .findViewById<RelativeLayout>(R.id.detail_fifth_container).visibility == View.VISIBLE
            ) View.GONE else View.VISIBLE
        // Reads the visibility that was just set, so the date's typeface follows the new state:
        // bold when open, default when closed.
        if (fragment.requireView()
                .findViewById<RelativeLayout>(R.id.detail_fifth_container).visibility == View.VISIBLE
        ) fragment.requireView().findViewById<TextView>(R.id.tvFifthDate).typeface =
            Typeface.DEFAULT_BOLD else fragment.requireView()
            .findViewById<TextView>(R.id.tvFifthDate).typeface = Typeface.DEFAULT
    }
}
