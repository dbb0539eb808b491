/*
 * Runs as a background WorkManager job that looks up the device's last known location, fetches
 * weather for it through HomeViewModel, and posts a high-priority notification showing the place
 * name and temperature. doWork checks location permission, awaits the fused location fix, then
 * collects the notificationWeather flow: Loading is ignored, Success builds and shows the
 * notification, and Failure rethrows so the outer catch asks for a retry. The temperature unit
 * setting comes from SharedPrefSetting, injected through Koin. Without permission, or with a null
 * location, the job ends as success without posting anything.
 */
package weather.forecast.weatherchannel.liveweatherapp.notification

import android.app.PendingIntent
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Tasks
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import android.app.TaskStackBuilder
import android.content.Intent
import weather.forecast.weatherchannel.liveweatherapp.MainActivity
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.shared_preference.SharedPrefSetting
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeViewModel
import weather.forecast.weatherchannel.liveweatherapp.utils.WidgetResult
import weather.forecast.weatherchannel.liveweatherapp.utils.getFusedLocationProviderClient
import weather.forecast.weatherchannel.liveweatherapp.utils.hasLocationPermission
import weather.forecast.weatherchannel.liveweatherapp.utils.setTemperature

/**
 * Besides Context and WorkerParameters, the constructor takes a HomeViewModel, so WorkManager's
 * default factory cannot build this worker and a custom WorkerFactory must supply the view model.
 */
class NotificationWorker(
    val viewModel: HomeViewModel,
    private val context: Context,
    private val params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    /**
     * Resolved lazily from Koin on first access, which only happens when a Success result builds
     * the notification text.
     */
    val sharedPreference: SharedPrefSetting by inject()

    override suspend fun doWork(): Result {
        return try {
            if (context.hasLocationPermission()) {
                // Waits for the last fix; a failed task throws here and leads to a retry.
                val location = Tasks.await(context.getFusedLocationProviderClient().lastLocation)
                if (location != null) {
                    // collect suspends until the flow completes, so every Success emission posts a
                    // notification again.
                    viewModel.notificationWeather(
                        location.latitude,
                        location.longitude
                    ).collect {
                        when (it) {
                            is WidgetResult.Failure -> {
                                Log.d("NotificationWorker", "observeNotificationResponse: ${it.error.message}")
                                // Rethrowing stops the collection and reaches the catch below.
                                throw it.error

                            }
                            is WidgetResult.Loading -> {

                            }
                            is WidgetResult.Success -> {
                                val response = it.data
                                // Push notification
                                val intent = Intent(context, MainActivity::class.java).apply {
                                    // NEW_TASK together with CLEAR_TASK discards any existing
                                    // task, so tapping the notification starts MainActivity in a
                                    // fresh task.
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                }
                                // FLAG_IMMUTABLE is applied only when SDK_INT is above 23, so API
                                // 23 itself gets flags 0.
                                val pendingIntent: PendingIntent? =
                                    TaskStackBuilder.create(context)
                                        .addNextIntentWithParentStack(intent)
                                        .getPendingIntent(
                                            0,
                                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
                                        )

                                val builder =
                                    NotificationCompat.Builder(context, "PERIODIC_CHANNEL_ID").apply {
                                        setContentIntent(pendingIntent)
                                        setContentTitle(response.location?.name)
                                        // Body text is set only when both the saved temperature
                                        // setting and current weather are present. Otherwise the
                                        // text is null and the notification has no body.
                                        setContentText(
                                            sharedPreference.temp?.let { temp ->
                                                response.current?.let { current ->
                                                    setTemperature(current.temp_c, temp)
                                                }
                                            }
                                        )
                                        priority = NotificationCompat.PRIORITY_HIGH
                                        setCategory(NotificationCompat.CATEGORY_ALARM)
                                        setSmallIcon(R.drawable.header_icon)
                                        val uri =
                                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                                        setSound(uri)
                                        // The pattern alternates off and on times in milliseconds:
                                        // wait 0, vibrate 100, pause 200, vibrate 300.
                                        setVibrate(longArrayOf(0, 100, 200, 300))
                                    }
                                // A description supplied as input data replaces the
                                // temperature text set above.
                                params.inputData.getString("ONETIME_WORK_DESCRIPTION")?.let { builder.setContentText(it) }
                                with(NotificationManagerCompat.from(context)) {
                                    // The fixed id 1 makes each run replace the previous weather
                                    // notification instead of adding another.
                                    notify(1, builder.build())
                                }

                                Log.d("NotificationWorker", "observeNotificationResponse: ${it.data.location?.name}")

                            }
                            else -> {}
                        }
                    }
                }
            }
            // Returned once the notification is posted, or when there is nothing to post.
            Result.success()

        } catch (e: Exception) {
            Log.d("NotificationWorker", "doWork: ${e.message}")
            // A failed location task or weather request leads to a retry.
            Result.retry()
        }

    }
}
