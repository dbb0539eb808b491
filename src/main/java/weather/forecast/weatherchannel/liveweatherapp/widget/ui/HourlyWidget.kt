package weather.forecast.weatherchannel.liveweatherapp.widget.ui

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews

import androidx.work.WorkManager

import weather.forecast.weatherchannel.liveweatherapp.utils.setCurrentTemperature
import weather.forecast.weatherchannel.liveweatherapp.utils.setFiveDayTemperature
import weather.forecast.weatherchannel.liveweatherapp.utils.timeConverter

import weather.forecast.weatherchannel.liveweatherapp.utils.getMinWidgetHeight
import weather.forecast.weatherchannel.liveweatherapp.utils.getMinWidgetWidth

import org.koin.core.component.KoinComponent

import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.utils.defaultZoneId
import weather.forecast.weatherchannel.liveweatherapp.utils.getPendingIntent
import weather.forecast.weatherchannel.liveweatherapp.utils.sharedPreferences
import weather.forecast.weatherchannel.liveweatherapp.utils.tinyDB
import weather.forecast.weatherchannel.liveweatherapp.utils.hasLocationPermission
import weather.forecast.weatherchannel.liveweatherapp.utils.loadWidgetPhoto
import weather.forecast.weatherchannel.liveweatherapp.utils.setBackgroundDay
import weather.forecast.weatherchannel.liveweatherapp.utils.setBackgroundNight
import weather.forecast.weatherchannel.liveweatherapp.utils.setDayIcon
import weather.forecast.weatherchannel.liveweatherapp.utils.setNightIcon
import weather.forecast.weatherchannel.liveweatherapp.widget.work.WIDGET_WORK_NAME
import weather.forecast.weatherchannel.liveweatherapp.widget.work.setupRecurringWork

/**
 * Draws an hourly forecast widget from values cached in tinyDB and sharedPreferences, picking a
 * layout from each instance's reported minimum size. Its refresh button sends a broadcast back to
 * this provider, and onReceive answers it by calling setupOneTimeWork.
 */
class HourlyWidget : AppWidgetProvider(), KoinComponent {

    /**
     * Companion functions need no provider instance, so both the provider callbacks below and
     * outside code can redraw instances.
     */
    companion object {
        /**
         * Redraws every placed instance of this provider, choosing each instance's layout again
         * from its current options. It builds and pushes full RemoteViews for each id and does not
         * notify any collection adapter.
         */
        fun notifyAppWidgetViewDataChanged(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context, HourlyWidget::class.java)
            // Holds only ids bound to this provider class; when no instance is placed the array is
            // empty and nothing is redrawn.
            val secAppWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
            secAppWidgetIds.forEach { appWidgetId ->
                val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                // These two values are only compared against the size thresholds in
                // createRemoteViews.
                val minWidth = options.getMinWidgetWidth()
                val minHeight = options.getMinWidgetHeight()
                updateAppWidget(
                    context, appWidgetManager, appWidgetId, createRemoteViews(context, minWidth, minHeight)
                )
            }
        }

        /**
         * Reads every cached widget value, writes it into the given remoteViews and pushes the
         * result for one id. The views should come from createRemoteViews so that the layout holds
         * the view ids set here. Each key that is absent falls back to the default given in its
         * read call.
         */
        fun updateAppWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int,
            remoteViews: RemoteViews
        ) {
            val sharedPreferences = context.sharedPreferences
            val tinyDB = context.tinyDB

            // The action string must match the one tested in onReceive, or a tap on refresh does
            // nothing there.
            val updateSecWidgetIntent = Intent(context, HourlyWidget::class.java).also {
                it.action = "UPDATE_SECOND_WIDGET"
                it.putExtra("SEC_APP_WIDGET_ID", appWidgetId)
            }
            // Request code 110 is the same for every instance, and extras are not part of a
            // PendingIntent's identity, so all instances share one broadcast; onReceive never
            // reads SEC_APP_WIDGET_ID. The flag is FLAG_IMMUTABLE on API levels above M (23) and 0
            // below that.
            val pendingUpdateSecIntent = PendingIntent.getBroadcast(
                context,
                110,
                updateSecWidgetIntent,
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            )


            // When nothing is cached, the icon code is 1000 and isDay is 1. Only the value 1
            // selects day art, and any other value selects night art.
            val iconCode = tinyDB.preferences.getInt("widget.icon", 1000)
            val isDay = tinyDB.preferences.getInt("widget.isDay", 1)
            val widgetIcon =
                if (isDay == 1) iconCode.setDayIcon() else iconCode.setNightIcon()
            val temperature = tinyDB.getDouble("widget.temp", 0.1)
            val weatherCondition = tinyDB.getString("widget.description", "")
            val cityName = tinyDB.getString("widget.city", "")
            // getTemp may return null; in that case min and max become empty strings and the six
            // hourly temperatures become null.
            val tempUnit = sharedPreferences.getTemp()
            // Min and max use setCurrentTemperature, while the main and hourly temperatures use
            // setFiveDayTemperature, so the two groups can be formatted differently.
            val minTemperature =
                tempUnit?.let { tinyDB.getDouble("FIRST_MIN", 0.0).setCurrentTemperature(it) } ?: ""
            val maxTemperature =
                tempUnit?.let { tinyDB.getDouble("FIRST_MAX", 0.0).setCurrentTemperature(it) } ?: ""
            val firstTemperatureHourWise =
                tempUnit?.let { tinyDB.getDouble("FIRST_HOUR_TEMP", 0.0).setFiveDayTemperature(it) }
            val secTemperatureHourWise =
                tempUnit?.let { tinyDB.getDouble("SEC_HOUR_TEMP", 0.0).setFiveDayTemperature(it) }
            val thirdTemperatureHourWise =
                tempUnit?.let { tinyDB.getDouble("THIRD_HOUR_TEMP", 0.0).setFiveDayTemperature(it) }
            val fourthTemperatureHourWise =
                tempUnit?.let { tinyDB.getDouble("FOURTH_HOUR_TEMP", 0.0).setFiveDayTemperature(it) }
            val fifthTemperatureHourWise =
                tempUnit?.let { tinyDB.getDouble("FIFTH_HOUR_TEMP", 0.0).setFiveDayTemperature(it) }
            val sixthTemperatureHourWise =
                tempUnit?.let { tinyDB.getDouble("SIXTH_HOUR_TEMP", 0.0).setFiveDayTemperature(it) }

            // The six hourly slots each read a temperature, icon code, day flag and time under the
            // prefixes FIRST, SEC, THIRD, FOURTH, FIFTH and SIXTH. Whatever writes these values
            // must use the same keys.
            val firstWeatherIconCodeHourWise = tinyDB.preferences.getInt("FIRST_HOUR_ICON", 1000)
            val secondWeatherIconCodeHourWise = tinyDB.preferences.getInt("SEC_HOUR_ICON", 1000)
            val thirdWeatherIconCodeHourWise = tinyDB.preferences.getInt("THIRD_HOUR_ICON", 1000)
            val fourthWeatherIconCodeHourWise = tinyDB.preferences.getInt("FOURTH_HOUR_ICON", 1000)
            val fifthWeatherIconCodeHourWise = tinyDB.preferences.getInt("FIFTH_HOUR_ICON", 1000)
            val sixthWeatherIconCodeHourWise = tinyDB.preferences.getInt("SIXTH_HOUR_ICON", 1000)

            val isFirstDayHourly = tinyDB.preferences.getInt("FIRST_IS_DAY", 1)
            val isSecDayHourly = tinyDB.preferences.getInt("SEC_IS_DAY", 1)
            val isThirdDayHourly = tinyDB.preferences.getInt("THIRD_IS_DAY", 1)
            val isFourthDayHourly = tinyDB.preferences.getInt("FOURTH_IS_DAY", 1)
            val isFifthDayHourly = tinyDB.preferences.getInt("FIFTH_IS_DAY", 1)
            val isSixthDayHourly = tinyDB.preferences.getInt("SIXTH_IS_DAY", 1)

            // Each slot picks day or night art from its own flag, not from the widget-wide isDay.
            val iconFirstHour =
                if (isFirstDayHourly == 1) firstWeatherIconCodeHourWise.setDayIcon() else firstWeatherIconCodeHourWise.setNightIcon()
            val iconSecHour =
                if (isSecDayHourly == 1) secondWeatherIconCodeHourWise.setDayIcon() else secondWeatherIconCodeHourWise.setNightIcon()
            val iconThirdHour =
                if (isThirdDayHourly == 1) thirdWeatherIconCodeHourWise.setDayIcon() else thirdWeatherIconCodeHourWise.setNightIcon()
            val iconFourthHour =
                if (isFourthDayHourly == 1) fourthWeatherIconCodeHourWise.setDayIcon() else fourthWeatherIconCodeHourWise.setNightIcon()
            val iconFifthHour =
                if (isFifthDayHourly == 1) fifthWeatherIconCodeHourWise.setDayIcon() else fifthWeatherIconCodeHourWise.setNightIcon()
            val iconSixthHour =
                if (isSixthDayHourly == 1) sixthWeatherIconCodeHourWise.setDayIcon() else sixthWeatherIconCodeHourWise.setNightIcon()

            // Times are stored as Int timestamps with a default of 0, so a slot that was never
            // written still gets a formatted time.
            val firstTimeTimeStamp = tinyDB.preferences.getInt("FIRST_HOUR_TIME", 0)
            val secTimeTimeStamp = tinyDB.preferences.getInt("SEC_HOUR_TIME", 0)
            val thirdTimeTimeStamp = tinyDB.preferences.getInt("THIRD_HOUR_TIME", 0)
            val fourthTimeTimeStamp = tinyDB.preferences.getInt("FOURTH_HOUR_TIME", 0)
            val fifthTimeTimeStamp = tinyDB.preferences.getInt("FIFTH_HOUR_TIME", 0)
            val sixthTimeTimeStamp = tinyDB.preferences.getInt("SIXTH_HOUR_TIME", 0)

            // As a standard date pattern, "h a" gives the hour without a leading zero plus the
            // AM/PM marker, for example 3 PM, shown in defaultZoneId.
            val firstTimeHourly = firstTimeTimeStamp.timeConverter("h a", defaultZoneId)
            val secTimeHourly = secTimeTimeStamp.timeConverter("h a", defaultZoneId)
            val thirdTimeHourly = thirdTimeTimeStamp.timeConverter("h a", defaultZoneId)
            val fourthTimeHourly = fourthTimeTimeStamp.timeConverter("h a", defaultZoneId)
            val fifthTimeHourly = fifthTimeTimeStamp.timeConverter("h a", defaultZoneId)
            val sixthTimeHourly = sixthTimeTimeStamp.timeConverter("h a", defaultZoneId)

            remoteViews.setImageViewResource(R.id.ivWidgetSec, widgetIcon)
            // This reads the unit again instead of using tempUnit; when it is null the text set is
            // null.
            remoteViews.setTextViewText(
                R.id.tvTempSec, context.sharedPreferences.getTemp()?.let {
                    temperature.setFiveDayTemperature(it)
                }
            )


            remoteViews.setTextViewText(R.id.tvLocationSec, cityName)
            // min_max_temp is filled with the min and max strings in that order; either one may be
            // empty when the unit is null.
            remoteViews.setTextViewText(
                R.id.tvMinMaxSec, context.getString(
                    R.string.min_max_temp, minTemperature, maxTemperature
                )
            )
            remoteViews.setTextViewText(R.id.firstTempHourly, firstTemperatureHourWise)
            remoteViews.setTextViewText(R.id.secTempHourly, secTemperatureHourWise)
            remoteViews.setTextViewText(R.id.thirdTempHourly, thirdTemperatureHourWise)
            remoteViews.setTextViewText(R.id.fourthTempHourly, fourthTemperatureHourWise)
            remoteViews.setTextViewText(R.id.fifthTempHourly, fifthTemperatureHourWise)
            remoteViews.setTextViewText(R.id.sixthTempHourly, sixthTemperatureHourWise)

            remoteViews.setTextViewText(R.id.firstTimeHour, firstTimeHourly)
            remoteViews.setTextViewText(R.id.secTimeHour, secTimeHourly)
            remoteViews.setTextViewText(R.id.thirdTimeHour, thirdTimeHourly)
            remoteViews.setTextViewText(R.id.fourthTimeHour, fourthTimeHourly)
            remoteViews.setTextViewText(R.id.fifthTimeHour, fifthTimeHourly)
            remoteViews.setTextViewText(R.id.sixthTimeHour, sixthTimeHourly)

            remoteViews.setImageViewResource(R.id.ivFirstHourly, iconFirstHour)
            remoteViews.setImageViewResource(R.id.ivSecHourly, iconSecHour)
            remoteViews.setImageViewResource(R.id.ivThirdHourly, iconThirdHour)
            remoteViews.setImageViewResource(R.id.ivFourthHourly, iconFourthHour)
            remoteViews.setImageViewResource(R.id.ivFifthHourly, iconFifthHour)
            remoteViews.setImageViewResource(R.id.ivSixthHourly, iconSixthHour)


            remoteViews.setTextViewText(R.id.tvConditionSec, weatherCondition)
            // The background is chosen from the same iconCode and isDay as the main icon, so the
            // picture matches the current condition and time of day. appWidgetId is passed along
            // with remoteViews.
            context.loadWidgetPhoto(
                R.id.ivBackgroundSec,
                if (isDay == 1) iconCode.setBackgroundDay() else iconCode.setBackgroundNight(),
                remoteViews,
                appWidgetId
            )

            // Tapping refresh leads to onReceive with UPDATE_SECOND_WIDGET, which calls
            // setupOneTimeWork.
            remoteViews.setOnClickPendingIntent(R.id.ivWidgetRefreshSec, pendingUpdateSecIntent)
            // A tap anywhere else on the layout fires the intent built by getPendingIntent.
            remoteViews.setOnClickPendingIntent(
                R.id.secWidgetLayout, context.getPendingIntent()
            )
            // The push comes after every setter, so all changes reach the host in one update.
            appWidgetManager.updateAppWidget(
                appWidgetId, remoteViews
            )
        }

        /**
         * Branches are tested in order and the first match wins. For example, 330x160 gives 4x3,
         * 300x160 gives default, 300x100 gives 2x2 because both height checks fail, 120x100 gives
         * 1x1, and 40x40 falls through to default.
         */
        fun createRemoteViews(
            context: Context,
            minWidth: Int,
            minHeight: Int
        ): RemoteViews {
            return when {
                minWidth > 320 && minHeight > 150 -> {
                    RemoteViews(context.packageName, R.layout.hour_widget_4x3)
                }

                // Widths above 320 with height above 150 were already taken, so this branch only
                // covers widths from 251 to 320.
                minHeight > 150 && minWidth > 250 -> {
                    RemoteViews(context.packageName, R.layout.hour_widget_default)
                }

                // Reached with any height once the two branches above fail, for example 400x120.
                minWidth > 190 -> {
                    RemoteViews(context.packageName, R.layout.hour_widget_2x2)
                }

                // 190 is included here because the check above needs strictly more than 190, so a
                // width of exactly 190 gets 1x1.
                minWidth in 50..190 -> {
                    RemoteViews(context.packageName, R.layout.hour_widget_1x1)
                }

                else -> {
                    // Covers widths below 50, including 0 and negative values.
                    RemoteViews(context.packageName, R.layout.hour_widget_default)
                }
            }
        }
    }


    /**
     * Runs when an instance is resized. It picks a layout for the new size and redraws only that
     * instance.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {

        val secWidgetMinWidth = newOptions.getMinWidgetWidth()
        val secWidgetMinHeight = newOptions.getMinWidgetHeight()
        Log.d(
            "SecondWidget",
            "onAppWidgetOptionsChanged: min width $secWidgetMinWidth min height $secWidgetMinHeight"
        )

        val secWidgetRemoteViews =
            createRemoteViews(context, secWidgetMinWidth, secWidgetMinHeight)

        updateAppWidget(
            context, appWidgetManager, appWidgetId, secWidgetRemoteViews
        )
    }

    /**
     * Runs when the last instance is removed, and cancels the unique work named WIDGET_WORK_NAME.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        WorkManager.getInstance(context).cancelUniqueWork(WIDGET_WORK_NAME)
    }

    /**
     * Runs when the first instance is placed. Without location permission no work is scheduled
     * here.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        if (context.hasLocationPermission()) {
            Log.d("SecondWidget", "onEnabled: work manager is enabled")
            setupOneTimeWork(context)
        }
    }

    /**
     * The custom action is handled before super. AppWidgetProvider's onReceive ignores actions it
     * does not know, so super still sends the standard widget broadcasts to the callbacks below.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "UPDATE_SECOND_WIDGET") {
            Log.d("SecondWidget", "onReceive: second widget is called")
            setupOneTimeWork(context)
        }
        super.onReceive(context, intent)
    }

    /**
     * Draws each listed id at its current size. setupRecurringWork and
     * notifyAppWidgetViewDataChanged sit inside the loop, so with three ids each runs three times,
     * and every placed instance is redrawn on each pass.
     */
    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray
    ) {
        appWidgetIds.forEach { appWidgetId ->
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            val minWidth = options.getMinWidgetWidth()
            val minHeight = options.getMinWidgetHeight()
            updateAppWidget(
                context, appWidgetManager, appWidgetId, createRemoteViews(context, minWidth, minHeight)
            )
            setupRecurringWork(context)
            notifyAppWidgetViewDataChanged(context)
        }
    }
}
