/*
 * Renders cached current weather into a home screen widget: temperature, city, condition icon,
 * background image and a min/max line. Each path picks one of four layouts by the widget's minimum
 * size in createRemoteViews, then fills and pushes it in updateAppWidget; those paths are
 * onUpdate, onAppWidgetOptionsChanged and notifyAppWidgetViewDataChanged. Values come from tinyDB
 * keys, and the temperature unit comes from sharedPreferences.getTemp(). The refresh button
 * broadcasts "UPDATE_THIRD_WIDGET" back to this provider, and onReceive answers by starting
 * one-time work. onEnabled starts work only with location permission, and onDisabled cancels the
 * unique work named WIDGET_WORK_NAME.
 */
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

import weather.forecast.weatherchannel.liveweatherapp.utils.getMinWidgetHeight
import weather.forecast.weatherchannel.liveweatherapp.utils.getMinWidgetWidth

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeViewModel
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

class ExtraDayWidget : AppWidgetProvider(), KoinComponent {
    /**
     * Resolved lazily by Koin on first access, through KoinComponent.
     */
    val viewModel : HomeViewModel by inject()
    companion object {

        // Branches are tested top to bottom, and the first test is a stricter form of the second,
        // so it must stay first. For example, width 320 and height 320 fail the first test (320 ≤
        // 350) and get the 4x4 layout. Width 400 and height 250 fail both 300-height tests and get
        // 3x3. Anything with width ≤ 250 or height ≤ 200 falls to the default layout.
        fun createRemoteViews(context: Context, width: Int, height: Int): RemoteViews {
            return when {
                width > 300 && height > 350 -> RemoteViews(context.packageName, R.layout.extra_day_widget_5x4)
                height > 300 && width > 300 -> {
                    Log.d("ThirdWidget", "createRemoteViews: 3x3 is called")
                    RemoteViews(context.packageName, R.layout.extra_day_widget_4x4)
                }
                width > 250 && height > 200 -> {
                    Log.d("ThirdWidget", "createRemoteViews: 3x3 is called")
                    RemoteViews(context.packageName, R.layout.extra_day_widget_3x3)
                }
                else -> {
                    RemoteViews(context.packageName, R.layout.extra_day_widget_default)
                }
            }
        }

        // Redraws every placed instance of this provider, sizing each one from the options the
        // manager currently stores for it.
        fun notifyAppWidgetViewDataChanged(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, ExtraDayWidget::class.java))
            appWidgetIds.forEach { appWidgetId ->
                val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                val width = getMinWidgetWidth(options)
                val height = getMinWidgetHeight(options)
                val views = createRemoteViews(context, width, height)
                updateAppWidget(context, appWidgetManager, appWidgetId, views)
            }
        }

        // Builds the whole view state from cached values and sends it in one updateAppWidget call.
        // Views from createRemoteViews can then be passed in with any of the four layouts.
        fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, views: RemoteViews) {
            val newIntent = Intent(context, ExtraDayWidget::class.java)
            newIntent.action = "UPDATE_THIRD_WIDGET"
            newIntent.putExtra("THIRD_APP_WIDGET_ID", appWidgetId)
            // The broadcast targets this provider and carries the widget id as an extra. The
            // request code 10900 is the same for every widget.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                10900,
                newIntent,
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            )
            val databaseTiny = context.tinyDB

            val widgetSharedPrefs = context.sharedPreferences
            // finalTemp stays null when getTemp() returns null, and the temperature text is then
            // set to null. The stored value defaults to 0.1.
            val basePref = widgetSharedPrefs.getTemp()
            val finalTemp = basePref?.let {
                databaseTiny.getDouble("widget.temp", 0.1).setFiveDayTemperature(
                    it
                )
            }
            // "London" is used only if getString returns null, not when it returns its own
            // default.
            val lastAddressName = databaseTiny.getString("widget.city", "")?:"London"
            val weatherIcon = databaseTiny.preferences.getInt("widget.icon", 1000)
            val weatherIsDay = databaseTiny.preferences.getInt("widget.isDay", 1)
            // An isDay value of 1 selects the day icon and background; any other value selects the
            // night ones. The icon code defaults to 1000.
            val icon = if (weatherIsDay == 1) weatherIcon.setDayIcon() else weatherIcon.setNightIcon()
            val background = if (weatherIsDay ==1) weatherIcon.setBackgroundDay() else weatherIcon.setBackgroundNight()

            // The unit is read again for each of min and max. These use setCurrentTemperature on
            // FIRST_MIN and FIRST_MAX, while the main reading above uses setFiveDayTemperature.
            val minTempUnit = widgetSharedPrefs.getTemp()
            val minTemp = minTempUnit?.let {
                databaseTiny.getDouble("FIRST_MIN",0.0).setCurrentTemperature(
                    it
                )
            }
            val maxTempUnit = widgetSharedPrefs.getTemp()
            val maxTemp = maxTempUnit?.let {
                databaseTiny.getDouble("FIRST_MAX",0.0).setCurrentTemperature(
                    it
                )
            }

            // The refresh button sends the UPDATE_THIRD_WIDGET broadcast handled in onReceive.
            views.setOnClickPendingIntent(R.id.ivWidgetRefreshThird, pendingIntent)
            views.setImageViewResource(R.id.ivWidgetThird, icon)
            loadWidgetPhoto(
                context,
                R.id.ivBackgroundWidgetThird,
                background,
                views,
                appWidgetId
            )
            views.setTextViewText(R.id.tvTempThird, finalTemp)
            views.setTextViewText(R.id.tvLocationThird, lastAddressName)
            // Null min or max values are passed into the format arguments as they are.
            views.setTextViewText(R.id.tvMinMaxThird, context.getString(R.string.min_max_temp, minTemp, maxTemp))
            // A tap on the whole layout opens whatever context.getPendingIntent() returns,
            // separate from the refresh button.
            views.setOnClickPendingIntent(R.id.thirdWidgetLayout, context.getPendingIntent())
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * The layout comes from the new options passed in, not from values fetched from the manager
     * again, so resizing can switch between the four layouts.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        val TAG = "ThirdWidget"

        val minWidth = getMinWidgetWidth(newOptions)
        val minHeight = getMinWidgetHeight(newOptions)
        Log.d(TAG, "onAppWidgetOptionsChanged: min width $minWidth min height $minHeight")
        updateAppWidget(context, appWidgetManager, appWidgetId,
            createRemoteViews(context, minWidth, minHeight)
        )
    }

    /**
     * The framework calls this when the last instance of this widget is removed.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        val TAG = "ThirdWidget"

        // Cancel the work request when the widget is removed.
        val workManager = context.let { WorkManager.getInstance(it) }

        workManager.cancelUniqueWork(WIDGET_WORK_NAME)
        Log.d(TAG, "Work request cancelled")
    }

    /**
     * The framework calls this when the first instance is placed. Without location permission, no
     * work is started here.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        val TAG = "ThirdWidget"
        if (context.hasLocationPermission()) {
            Log.d(TAG, "onEnabled: work manager is enabled")
            setupOneTimeWork(context)
        }
    }

    /**
     * The custom action is handled first, and then super runs for every intent, so standard widget
     * broadcasts still reach onUpdate and the other callbacks.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val TAG = "ThirdWidget"
        if (intent.action == "UPDATE_THIRD_WIDGET") {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val thisAppWidget = ComponentName(context, ExtraDayWidget::class.java)
            appWidgetManager.getAppWidgetIds(thisAppWidget)
            Log.d(TAG, "onReceive: third widget is called")
            setupOneTimeWork(context)
        }
        super.onReceive(context, intent)
    }

    /**
     * Inside the loop, setupRecurringWork and the full redraw of all instances run once per id.
     * With three ids, each instance is drawn once directly and three more times through
     * notifyAppWidgetViewDataChanged.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        appWidgetIds.forEach { appWidgetId ->
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            val width = getMinWidgetWidth(options)
            val height = getMinWidgetHeight(options)
            val updateViews =
                createRemoteViews(context, width, height)

            // Update the widget views
            updateAppWidget(context, appWidgetManager, appWidgetId, updateViews)
            setupRecurringWork(context)
            notifyAppWidgetViewDataChanged(context)
        }
    }


}
