/*
 * Queues a single WidgetWorker run through WorkManager that waits for a network connection;
 * DayWidget calls it when enabled and on refresh taps.
 */
package weather.forecast.weatherchannel.liveweatherapp.widget.ui

import android.content.Context

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import weather.forecast.weatherchannel.liveweatherapp.widget.work.WidgetWorker

/**
 * Battery level is not a constraint; only a connected network is required.
 */
val constraints = Constraints.Builder()
    .setRequiresBatteryNotLow(false)
    .setRequiredNetworkType(NetworkType.CONNECTED)
    .build()

fun setupOneTimeWork(context: Context) {
    val myWorkRequest = OneTimeWorkRequestBuilder<WidgetWorker>()
        .setConstraints(constraints)
        .build()
    WorkManager.getInstance(context)
        .enqueue(myWorkRequest)

}
