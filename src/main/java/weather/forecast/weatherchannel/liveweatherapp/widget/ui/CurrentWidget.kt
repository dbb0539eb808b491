/*
 * Renders a home-screen weather widget from values cached in tinyDB, choosing one of four layouts
 * from the size the launcher reports for each placed instance. Every render path (size change,
 * system update, manual re-render) reads the instance's options, builds RemoteViews through
 * createRemoteViews, and hands them to updateAppWidget, which fills in text, icon and background
 * and pushes the result. The refresh icon sends the custom UPDATE_FOURTH_WIDGET broadcast back to
 * this provider, and onReceive answers it by calling setupOneTimeWork. onUpdate additionally
 * schedules recurring work.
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
import android.widget.TextClock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeViewModel
import weather.forecast.weatherchannel.liveweatherapp.utils.getPendingIntent
import weather.forecast.weatherchannel.liveweatherapp.utils.sharedPreferences
import weather.forecast.weatherchannel.liveweatherapp.utils.tinyDB
import weather.forecast.weatherchannel.liveweatherapp.utils.handler
import weather.forecast.weatherchannel.liveweatherapp.utils.failureFourthWidget
import weather.forecast.weatherchannel.liveweatherapp.utils.loadingFourthWidget
import weather.forecast.weatherchannel.liveweatherapp.utils.successFourthWidget
import weather.forecast.weatherchannel.liveweatherapp.utils.loadWidgetPhoto
import weather.forecast.weatherchannel.liveweatherapp.utils.setBackgroundDay
import weather.forecast.weatherchannel.liveweatherapp.utils.setBackgroundNight
import weather.forecast.weatherchannel.liveweatherapp.utils.setDayIcon
import weather.forecast.weatherchannel.liveweatherapp.utils.setNightIcon
import weather.forecast.weatherchannel.liveweatherapp.utils.hasLocationPermission
import weather.forecast.weatherchannel.liveweatherapp.widget.work.setupRecurringWork
import weather.forecast.weatherchannel.liveweatherapp.utils.getMinWidgetWidth
import weather.forecast.weatherchannel.liveweatherapp.utils.getMinWidgetHeight
import weather.forecast.weatherchannel.liveweatherapp.utils.setFiveDayTemperature

class CurrentWidget : AppWidgetProvider(), KoinComponent {

    /**
     * Koin's inject() is lazy, so the view model is only resolved when first accessed.
     */
    private val viewModel: HomeViewModel by inject()

    /**
     * SupervisorJob keeps a failure in one child coroutine from cancelling the others launched in
     * this scope.
     */
    private val scope = CoroutineScope(handler + SupervisorJob())

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        // Sizes are read back from the manager for this id instead of using newOptions directly.
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val minWidth = getMinWidgetWidth(options)
        val minHeight = getMinWidgetHeight(options)
        updateAppWidget(
            context,
            appWidgetManager,
            appWidgetId,
            createRemoteViews(context, minWidth, minHeight)
        )
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // One-time work is only started when location permission is already granted; otherwise
        // enabling the widget schedules nothing.
        if (context.hasLocationPermission()) {
            setupOneTimeWork(context = context)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        //Perform this loop procedure for each App Widget that belongs to this provider

        for (appWidgetId in appWidgetIds) {
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            val width =
                getMinWidgetWidth(options)
            val height =
                getMinWidgetHeight(options)
            // This draws just the current id in the loop, while notifyAppWidgetViewDataChanged
            // below redraws every instance of this provider again on each pass.
            updateAppWidget(
                context,
                appWidgetManager,
                appWidgetId,
                createRemoteViews(context, width, height)
            )

            setupRecurringWork(context = context)
            notifyAppWidgetViewDataChanged(context)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Only the refresh-icon broadcast built in updateAppWidget carries this action.
        if (intent.action == "UPDATE_FOURTH_WIDGET") {
            Log.d("WeatherAppWidget", "onReceive: fourth widget is clicked")

            setupOneTimeWork(context)
        }
        // Calling super keeps the standard widget broadcasts routed to onUpdate, onEnabled and
        // onAppWidgetOptionsChanged.
        super.onReceive(context, intent)
    }

    companion object {
        fun createRemoteViews(
            context: Context,
            minWidth: Int,
            minHeight: Int
        ): RemoteViews {
            // Branches are tested top-down with strict comparisons, so the first match wins. For
            // example, 320x250 fails the 4x4 check (250 is not above 300) and gets 3x3. 300x400
            // fails both 300-wide checks and gets 2x2, and anything at or below 250 wide falls to
            // the default layout.
            return when {
                minWidth > 300 && minHeight > 300 -> RemoteViews(
                    context.packageName,
                    R.layout.current_widget4x4
                )
                minWidth > 300 && minHeight > 200 -> RemoteViews(
                    context.packageName,
                    R.layout.current_widget3x3
                )
                minWidth > 250 && minHeight > 200 -> RemoteViews(
                    context.packageName,
                    R.layout.current_widget2x2
                )
                else -> RemoteViews(
                    context.packageName,
                    R.layout.current_widget_default
                )
            }
        }

        fun notifyAppWidgetViewDataChanged(context: Context) {
            // Re-render every placed instance of this widget
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // An empty array, when no instance is placed, simply skips the loop.
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, CurrentWidget::class.java))
            for (appWidgetId in appWidgetIds) {
                val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                val width: Int = getMinWidgetWidth(
                    options
                )
                val height: Int = getMinWidgetHeight(
                    options
                )

                updateAppWidget(
                    context,
                    appWidgetManager,
                    appWidgetId,
                    createRemoteViews(context, width, height)
                )
            }
        }

    // updates weather text views in the App Widget UI
    fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        views: RemoteViews
    ) {

        val tinyDB = context.tinyDB

        val refreshIntent = Intent(context, CurrentWidget::class.java)
        // The assignment for custom broadcast intent
        refreshIntent.action = "UPDATE_FOURTH_WIDGET"
        // The id travels as an extra, but onReceive above does not read it.
        refreshIntent.putExtra("FOURTH_APP_WIDGET_ID", appWidgetId)
        // The request code for pending intent must be unique
        val refreshPendingIntent: PendingIntent = PendingIntent.getBroadcast(
            context,
            1090012,
            refreshIntent,
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE is applied only above API 23 (M). Older versions pass no flags.
                PendingIntent.FLAG_IMMUTABLE
            } else {
                0
            }
        )

        // With nothing cached, the defaults 1000 and 1 select the day icon and day background for
        // that weather id.
        val weatherId = tinyDB.preferences.getInt("widget.icon", 1000)
        val isDay = tinyDB.preferences.getInt("widget.isDay", 1)

        // Only a stored value of exactly 1 counts as day; any other number picks the night icon
        // and background.
        val image = if (isDay == 1) setDayIcon(weatherId) else setNightIcon(weatherId)
        val background = if (isDay == 1) setBackgroundDay(weatherId) else setBackgroundNight(weatherId)
        val units = context.sharedPreferences.getTemp()

        // When getTemp() returns null, tempValue stays null and the temperature text view is set
        // to null.
        val tempValue = units?.let { setFiveDayTemperature(tinyDB.getDouble("widget.temp", 0.0), it) }

        val description = tinyDB.getString("widget.description", "")
        val city = tinyDB.getString("widget.city", "")

        // These global callbacks capture this particular views object, and each render replaces
        // them, so they always refer to the most recently built instance. Their visibility changes
        // only reach the screen once these views are pushed through updateAppWidget again.
        loadingFourthWidget = {
            views.setViewVisibility(R.id.pbWidgetFourth, View.VISIBLE)
            views.setViewVisibility(R.id.ivWidgetRefreshFourth, View.GONE)
        }
        successFourthWidget = {
            views.setViewVisibility(R.id.pbWidgetFourth, View.GONE)
            views.setViewVisibility(R.id.ivWidgetRefreshFourth, View.VISIBLE)
        }
        failureFourthWidget = {
            views.setViewVisibility(R.id.pbWidgetFourth, View.GONE)
            views.setViewVisibility(R.id.ivWidgetRefreshFourth, View.VISIBLE)
        }

        //set on click pending intent to fourth widget refresh icon
        views.setOnClickPendingIntent(R.id.ivWidgetRefreshFourth, refreshPendingIntent)

        TextClock(context)

        // Set the text
        views.setTextViewText(R.id.tvConditionFourth, description)
        // A city or description that was never cached shows as empty text.
        views.setTextViewText(R.id.tvLocationFourth, city)
        views.setTextViewText(R.id.tvTempWidgetFourth, tempValue)
        views.setImageViewResource(R.id.ivWidgetFourth, image)
        // The background is loaded against this appWidgetId together with the same views object
        // that is pushed below.
        loadWidgetPhoto(context, R.id.ivBackgroundWidgetFourth, background, views, appWidgetId)
        // The root layout opens the app, while the refresh icon set earlier keeps its own
        // broadcast click.
        views.setOnClickPendingIntent(R.id.fourthWidgetLayout, context.getPendingIntent())
        // The push comes last so that every setter above is included in the update the host
        // receives.
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
}
