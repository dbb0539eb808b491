/*
 * Drives a home-screen weather widget that shows current conditions and a five-day strip of
 * min/max temperatures. All values are read from data cached in tinyDB and sharedPreferences, and
 * nothing is fetched here. Every redraw path (onUpdate, a resize in onAppWidgetOptionsChanged, or
 * an outside call to notifyAppWidgetViewDataChanged) first picks a layout by size through
 * createRemoteViews. It then fills that layout in updateDayWidget, which ends by pushing the views
 * to AppWidgetManager. Fresh data comes from WorkManager: tapping the refresh icon sends an
 * UPDATE_FIRST_WIDGET broadcast back to this provider, which enqueues a one-time WidgetWorker, and
 * enabling the first widget does the same when location permission is held.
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
import android.view.View
import android.widget.RemoteViews

import androidx.work.WorkManager

import weather.forecast.weatherchannel.liveweatherapp.utils.setCurrentTemperature
import weather.forecast.weatherchannel.liveweatherapp.utils.setFiveDayTemperature
import weather.forecast.weatherchannel.liveweatherapp.utils.timeConverter

import weather.forecast.weatherchannel.liveweatherapp.utils.getMinWidgetHeight
import weather.forecast.weatherchannel.liveweatherapp.utils.getMinWidgetWidth

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeViewModel
import weather.forecast.weatherchannel.liveweatherapp.utils.getPendingIntent
import weather.forecast.weatherchannel.liveweatherapp.utils.sharedPreferences
import weather.forecast.weatherchannel.liveweatherapp.utils.tinyDB
import weather.forecast.weatherchannel.liveweatherapp.utils.setBackgroundDay
import weather.forecast.weatherchannel.liveweatherapp.utils.setBackgroundNight
import weather.forecast.weatherchannel.liveweatherapp.utils.setDayIcon
import weather.forecast.weatherchannel.liveweatherapp.utils.setIconWidget
import weather.forecast.weatherchannel.liveweatherapp.utils.setNightIcon
import weather.forecast.weatherchannel.liveweatherapp.utils.loadWidgetPhoto
import weather.forecast.weatherchannel.liveweatherapp.utils.hasLocationPermission
import weather.forecast.weatherchannel.liveweatherapp.utils.failureFirstWidget
import weather.forecast.weatherchannel.liveweatherapp.utils.loadingFirstWidget
import weather.forecast.weatherchannel.liveweatherapp.utils.successFirstWidget
import weather.forecast.weatherchannel.liveweatherapp.widget.work.WIDGET_WORK_NAME
import weather.forecast.weatherchannel.liveweatherapp.widget.work.setupRecurringWork

class DayWidget : AppWidgetProvider(), KoinComponent {
    /**
     * Resolved lazily through Koin on first access, because the class is a KoinComponent.
     */
    private val viewModel: HomeViewModel by inject()

    companion object {
        // Checks size buckets in order, so the first match wins, and the two tall cases must stay
        // ahead of the width-only ones. For example, 300x160 fails the 4x3 test (width not over
        // 320) and gets the default layout, 200x100 gets 2x2, exactly 190 wide gets 1x1, and
        // anything under 50 wide falls through to the default.
        fun createRemoteViews(context: Context, minWidth: Int, minHeight: Int): RemoteViews {
            return when {
                minWidth > 320 && minHeight > 150 -> RemoteViews(context.packageName, R.layout.day_widget_4x3)
                minHeight > 150 && minWidth > 250 -> RemoteViews(context.packageName, R.layout.day_widget_default)
                minWidth > 190 -> RemoteViews(context.packageName, R.layout.day_widget_2x2)
                minWidth in 50..190 -> RemoteViews(context.packageName, R.layout.day_widget_1x1)
                else -> RemoteViews(context.packageName, R.layout.day_widget_default)
            }
        }
        // Redraws every placed instance of this widget, each with a layout chosen from its own
        // current size options.
        fun notifyAppWidgetViewDataChanged(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(ComponentName(context, DayWidget::class.java))
            for (appWidgetId in ids) {
                // Get the heights and width
                val options = manager.getAppWidgetOptions(appWidgetId)
                val minHeight = getMinWidgetHeight(options)
                val minWidth = getMinWidgetWidth(options)
                val views = createRemoteViews(context, minWidth, minHeight)

                updateDayWidget(context, manager, appWidgetId, views)
            }
        }
        // Builds the whole widget from cached values only and does no loading itself, so it shows
        // whatever the last stored data or the defaults give. RemoteViews setters only record
        // actions, and nothing reaches the screen until updateAppWidget at the end.
        fun updateDayWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, views: RemoteViews) {
            val prefSetting = context.sharedPreferences
            val tinyDB = context.tinyDB
            // The action string is the one onReceive checks before starting a refresh.
            val updateIntent = Intent(context, DayWidget::class.java).apply {
                action = "UPDATE_FIRST_WIDGET"
                putExtra("FIRST_APP_WIDGET_ID", appWidgetId)
            }
            // The request code is fixed and extras do not count when PendingIntents are matched,
            // so every instance gets the same broadcast PendingIntent. The immutable flag is
            // applied only when SDK_INT is above M; otherwise 0 is passed.
            val updatePendingIntent = PendingIntent.getBroadcast(
                context,
                109,
                updateIntent,
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            )
            // Current conditions
            val iconCode = tinyDB.preferences.getInt("widget.icon", 1000)
            // Any value other than 1 is treated as night, for both the icon here and the
            // background further down.
            val isDay = tinyDB.preferences.getInt("widget.isDay", 1)
            val icon = if (isDay == 1) {
                iconCode.setDayIcon()
            } else {
                iconCode.setNightIcon()
            }
            // Before anything is cached, the temperature reads 0.0 and the text fields fall back
            // to empty strings.
            val temp = tinyDB.getDouble("widget.temp", 0.0)
            val description = tinyDB.getString("widget.description", "")
            val city = tinyDB.getString("widget.city", "")
            val zone = tinyDB.getString("widget.zone", "")
            val time = tinyDB.preferences.getInt("widget.time", 0)

            // The forecast days are stored as integers and are formatted further down with the
            // cached zone.
            val secDate = tinyDB.preferences.getInt("SEC_DATE", 0)
            val thirdDate = tinyDB.preferences.getInt("THIRD_DATE", 0)
            val fourthDate = tinyDB.preferences.getInt("FOURTH_DATE", 0)
            val fifthDate = tinyDB.preferences.getInt("FIFTH_DATE", 0)

            // Each min/max string is formatted with the unit from getTemp(). When getTemp()
            // returns null the string becomes empty, and the min_max_temp template is filled with
            // blanks.
            val firstMinTemp = context.sharedPreferences.getTemp()?.let { setCurrentTemperature(tinyDB.getDouble(
                "FIRST_MIN", 0.0), it) }
                ?:""
            val firstMaxTemp = prefSetting.getTemp()?.let { setCurrentTemperature(tinyDB.getDouble("FIRST_MAX", 0.0), it) }
                ?:""
            val secMinTemp = prefSetting.getTemp()?.let { setCurrentTemperature(tinyDB.getDouble("SEC_MIN", 0.0), it) }
                ?:""
            val secMaxTemp = prefSetting.getTemp()?.let { setCurrentTemperature( tinyDB.getDouble("SEC_MAX",  0.0), it) }
                ?:""
            val thirdMinTemp = prefSetting.getTemp()?.let { setCurrentTemperature(tinyDB.getDouble("THIRD_MIN", 0.0), it) }
                ?:""
            val thirdMaxTemp = prefSetting.getTemp()?.let { setCurrentTemperature(tinyDB.getDouble("THIRD_MAX", 0.0), it) }
                ?:""
            val fourthMaxTemp = prefSetting.getTemp()?.let { setCurrentTemperature(tinyDB.getDouble("FOURTH_MAX",
                0.0), it) }
                ?:""
            val fourthMinTemp = prefSetting.getTemp()?.let { setCurrentTemperature(tinyDB.getDouble("FOURTH_MIN", 0.0), it) }
                ?:""
            val fifthMaxTemp = prefSetting.getTemp()?.let { setCurrentTemperature(tinyDB.getDouble("FIFTH_MAX", 0.0), it) }
                ?:""
            val fifthMinTemp = prefSetting.getTemp()?.let { setCurrentTemperature(tinyDB.getDouble("FIFTH_MIN", 0.0), it) }
                ?:""
            // Days two and three store integer codes that are mapped to day icons only. Days four
            // and five store string codes mapped through setIconWidget, and their icons are set
            // only when that mapping is non-null.
            val secCode = tinyDB.preferences.getInt("SEC_CODE", 0)
            val thirdCode = tinyDB.preferences.getInt("THIRD_CODE", 0)
            val secCodeIcon = secCode.setDayIcon()
            val thirdCodeIcon = thirdCode.setDayIcon()
            val fourthCode = tinyDB.getString("FOURTH_CODE", "")?.setIconWidget()
            val fifthCode = tinyDB.getString("FIFTH_CODE", "")?.setIconWidget()
            // These three slots receive lambdas that capture this call's views, so the most recent
            // updateDayWidget call decides which widget's views they change. Loading shows the
            // progress bar and hides the refresh icon; success and failure both hide the bar and
            // restore the icon.
            loadingFirstWidget = {
                views.setViewVisibility(R.id.pbWidgetFirst, View.VISIBLE)
                views.setViewVisibility(R.id.ivWidgetRefreshDay, View.GONE)
            }
            successFirstWidget = {
                views.setViewVisibility(R.id.pbWidgetFirst, View.GONE)
                views.setViewVisibility(R.id.ivWidgetRefreshDay, View.VISIBLE)
            }
            failureFirstWidget = {
                views.setViewVisibility(R.id.pbWidgetFirst, View.GONE)
                views.setViewVisibility(R.id.ivWidgetRefreshDay, View.VISIBLE)
            }
            views.setImageViewResource(
                R.id.ivWidgetFirst,
                icon
            )
            views.setImageViewResource(R.id.ivSecWidget, secCodeIcon)
            views.setImageViewResource(R.id.ivThirdWidget, thirdCodeIcon)
            fourthCode?.let { views.setImageViewResource(R.id.ivFourthWidget, it.toInt()) }
            fifthCode?.let { views.setImageViewResource(R.id.ivFifthWidget, it.toInt()) }

            // A null unit from getTemp() leaves this text null.
            views.setTextViewText(R.id.tvTempWidgetFirst, context.sharedPreferences.getTemp()?.let { setFiveDayTemperature(temp, it) })
            views.setTextViewText(R.id.tvLocationFirst, city)
            views.setTextViewText(R.id.tvConditionFirstWidget, description)

            // Each forecast date is shown as a short weekday name in the cached zone; with no zone
            // the text is null.
            views.setTextViewText(R.id.tvDateSecDayWidget, zone?.let { timeConverter(secDate, "EEE", it) })
            views.setTextViewText(R.id.tvDateThirdDayWidget, zone?.let { timeConverter(thirdDate, "EEE", it) })
            views.setTextViewText(R.id.tvDateFourthDayWidget, zone?.let { timeConverter( fourthDate, "EEE", it) })
            views.setTextViewText(R.id.tvDateFifthDayWidget, zone?.let { timeConverter(fifthDate, "EEE", it) })

            views.setTextViewText(R.id.minMaxFirstWidget, context.getString(R.string.min_max_temp, firstMinTemp, firstMaxTemp))
            views.setTextViewText(R.id.tvTempSecDayWidget, context.getString(R.string.min_max_temp, secMinTemp, secMaxTemp))
            views.setTextViewText(R.id.tvTempThirdDayWidget, context.getString(R.string.min_max_temp, thirdMinTemp, thirdMaxTemp))
            views.setTextViewText(R.id.tvTempFourthDayWidget, context.getString(R.string.min_max_temp, fourthMinTemp, fourthMaxTemp))
            views.setTextViewText(R.id.tvTempFifthDayWidget, context.getString(R.string.min_max_temp,fifthMinTemp, fifthMaxTemp))

            // The pattern gives the day, the full month name and a 12-hour clock, for example 5
            // March, 09:30 AM.
            views.setTextViewText(R.id.firstTimeHour, zone?.let { timeConverter(time, "d MMMM, hh:mm a", it) })

            // The background follows the same isDay rule as the icon and is loaded into the image
            // view by loadWidgetPhoto for this widget id.
            loadWidgetPhoto(context, R.id.ivWidgetBackgroundFirst, if (isDay == 1) {
                iconCode.setBackgroundDay()
            } else {
                iconCode.setBackgroundNight()
            }, views, appWidgetId)

            // The refresh icon sends the broadcast handled in onReceive, while a tap anywhere else
            // on the layout fires the intent from getPendingIntent().
            views.setOnClickPendingIntent(R.id.ivWidgetRefreshDay, updatePendingIntent)
            views.setOnClickPendingIntent(R.id.firstWidgetLayout, context.getPendingIntent())
            // Must stay last so that every setter above is included in the pushed views.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray
    ) {
        // For each id this redraws that widget and schedules recurring work through
        // setupRecurringWork. It then redraws all DayWidget instances again through
        // notifyAppWidgetViewDataChanged.
        appWidgetIds.forEach { appWidgetId ->
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            val minHeight = getMinWidgetHeight(options)
            val minWidth = getMinWidgetWidth(options)
            val views = createRemoteViews(context, minWidth, minHeight)
            updateDayWidget(context, appWidgetManager, appWidgetId, views)
            setupRecurringWork(context)
            notifyAppWidgetViewDataChanged(context)
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Initial data is requested only when location permission is already held. Otherwise the
        // widget keeps cached or default values until the refresh icon is tapped, which enqueues
        // work without this check.
        if (context.hasLocationPermission()) {
            Log.d("DayWidget", "onEnabled: work manager is enabled")
            setupOneTimeWork(context)
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Cancels only the unique work named WIDGET_WORK_NAME. Requests from setupOneTimeWork are
        // enqueued without a name and are not matched by this call.
        WorkManager.getInstance(context).cancelUniqueWork(WIDGET_WORK_NAME)
        Log.d("DayWidget", "Work request cancelled")
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The custom action is checked before super, so the base class still dispatches the
        // standard widget broadcasts. The widget id extra is not read here.
        if (intent.action == "UPDATE_FIRST_WIDGET") {
            Log.d("DayWidget", "onReceive: day widget is clicked")
            setupOneTimeWork(context)
        }
        super.onReceive(context, intent)
    }

    /**
     * Called after a resize. The new size can select a different layout, so the views are rebuilt
     * from scratch rather than patched.
     */
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle
    ) {
        val minWidth = getMinWidgetWidth(newOptions)
        val minHeight = getMinWidgetHeight(newOptions)
        Log.d("DayWidget", "onAppWidgetOptionsChanged: min width $minWidth min height $minHeight")
        val views = createRemoteViews(context, minWidth, minHeight)
        updateDayWidget(context, appWidgetManager, appWidgetId, views)
    }
}
