/*
 * Chart helpers for hourly forecasts: bar and line charts plot one entry per Hour at an x value
 * equal to its list index, and MyAxisFormatter turns an x value back into a time label from that
 * same list. Because labels are looked up by index, the list given to the formatter must be the
 * one that is plotted.
 */
package weather.forecast.weatherchannel.liveweatherapp.utils

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import weather.forecast.weatherchannel.liveweatherapp.models.forecast.Hour

class MyAxisFormatter : ValueFormatter {

    var mValues = arrayOf<String>()
    private val hour: List<Hour>
    private val id: String

    constructor(hour: List<Hour>, id: String) {
        this.hour = hour
        this.id = id
    }

    /**
     * Truncates the value to an index, so 2.7 gives hour[2], and indexes past the end fall back to
     * hour[0]. A negative index or an empty list throws inside the try, and the label stays empty.
     */
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        var s = ""
        try {
            val i = value.toInt()
            s = if (i < hour.size) {
                timeConverter(hour[i].time_epoch, "h a", id)
            } else {
                timeConverter(hour[0].time_epoch, "h a", id)
            }
        } catch (e: Exception) {
        }
        return s
    }

    /**
     * Only values that round to their own whole part map to mValues, so 2.4 gives mValues[2] but
     * 2.6 gives an empty string. mValues starts empty, so every label is empty until it is filled.
     */
    override fun getFormattedValue(value: Float): String {
        val index = Math.round(value)
        if (index < 0 || index >= mValues.size || index != value.toInt()) {
            return ""
        }
        return mValues[index]
    }
}

/** One bar per hour: the wind in the "wind" unit, labelled with the hour in zone [id]. */
fun BarChart.setWindBars(hours: List<Hour>, id: String, unit: String?) {
    xAxis.valueFormatter = MyAxisFormatter(hours, id)
    data = BarData(BarDataSet(hours.mapIndexed { i, h -> BarEntry(i.toFloat(), setCurrentWindSpeed(h.wind_kph, unit).toFloat()) }, unit))
    invalidate()
}

/** One point per hour: the temperature in the "temperature" unit. */
fun LineChart.setTempLine(hours: List<Hour>, id: String, unit: String?) {
    xAxis.valueFormatter = MyAxisFormatter(hours, id)
    data = LineData(LineDataSet(hours.mapIndexed { i, h -> Entry(i.toFloat(), setCurrentTemperature(h.temp_c, unit).toFloat()) }, setDegreeSymbol(unit)))
    invalidate()
}
