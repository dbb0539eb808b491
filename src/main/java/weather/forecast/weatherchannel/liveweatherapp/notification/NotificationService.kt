/*
 * Builds and posts an ongoing weather notification with id 43 from the current conditions kept in
 * MainActivity's companion fields and the temp value read from SharedPrefSetting. The builder and
 * both RemoteViews belong to the service instance, and each showNotification call mutates them, so
 * repeat calls update the same views and the same notification. showNotification fills icons and
 * text, posts once inside a try block, then, except on the OPPO A57 model, sets text colors from
 * the system night mode and posts again under the same id, so the colored version replaces the
 * first.
 */
package weather.forecast.weatherchannel.liveweatherapp.notification

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import weather.forecast.weatherchannel.liveweatherapp.MainActivity
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.shared_preference.SharedPrefSetting
import weather.forecast.weatherchannel.liveweatherapp.utils.*

class NotificationService(val context: Context) : KoinComponent {

    // One builder is kept for the life of the service and reconfigured on every call, so the
    // settings applied below accumulate on it rather than starting fresh.
    val notification : NotificationCompat.Builder =
        NotificationCompat.Builder(context, "CHANNEL_ID")

    // Resolved lazily through Koin on first access, which is the first showNotification call, so a
    // missing binding fails there rather than at construction.
    val sharedPreference: SharedPrefSetting by inject()

    // Only the exact model string OPPO A57 gets its own collapsed layout, and that same check
    // later skips the theme coloring for it.
    val notificationLayout: RemoteViews =
        if (Build.MODEL == "OPPO A57") RemoteViews(
            context.packageName,
            R.layout.notification_small_oppo
        )
        else RemoteViews(
            context.packageName,
            R.layout.notification_small
        )
    val notificationLayoutExpanded: RemoteViews =
        RemoteViews(
            context.packageName,
            R.layout.notification_large
        )

    // Lint is silenced because the POST_NOTIFICATIONS check below runs only on API 33 and above,
    // where the permission exists.
    @SuppressLint("MissingPermission")
    fun showNotification() {
        MainActivity.currentConditionCode?.toInt()?.let {
            // isDay equal to 0 picks the night icon, and any other value picks the day icon.
            if (MainActivity.isDay == 0)
                notificationLayout.setImageViewResource(R.id.ivNotificationSmall, setNightIcon(it))
            else
                notificationLayout.setImageViewResource(R.id.ivNotificationSmall, setDayIcon(it))
        }

        notificationLayout.setTextViewText(R.id.tvConditionNotification, MainActivity.currentCondition)
        // When either the temp setting or currentLocationTemp is null, the text is set to null
        // rather than to a formatted value.
        notificationLayout.setTextViewText(
            R.id.tvTempNotification, sharedPreference.temp?.let { temp ->
                MainActivity.currentLocationTemp?.let { setFiveDayTemperature(it, temp) }
            }
        )

        notificationLayoutExpanded.setTextViewText(
            R.id.tvTempNotification, sharedPreference.temp?.let { temp ->
                MainActivity.currentLocationTemp?.let { setFiveDayTemperature(it, temp) }
            }
        )

        MainActivity.currentConditionCode?.toInt()?.let { code ->
            if (MainActivity.isDay == 0)
                notificationLayoutExpanded.setImageViewResource(R.id.ivNotification, setNightIcon(code))
            else
                notificationLayoutExpanded.setImageViewResource(R.id.ivNotification, setDayIcon(code))
        }

        // Same null rule as the temperature text: feels is null unless both the setting and
        // currentFeel are present.
        val feels = sharedPreference.temp?.let { temp ->
            MainActivity.currentFeel?.let { setFiveDayTemperature(it, temp) }
        }

        notificationLayoutExpanded.setTextViewText(R.id.tvConditionNotification, MainActivity.currentCondition)
        notificationLayoutExpanded.setTextViewText(R.id.tvFeelsLikeNotification, feels)
        // Exceptions from building or posting are logged, and execution then continues to the
        // theme block below.
        try {
            NotificationManagerCompat.from(context).apply {
                notification.also {
                    notification.setSmallIcon(R.drawable.cloud_01)
                    notification.setSubText("$city $country")
                    notification.setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    notification.setCustomBigContentView(notificationLayoutExpanded)
                    notification.setCustomContentView(notificationLayout)
                    // Ongoing plus alert-once lets the repeated posts with id 43 refresh the
                    // content silently instead of sounding again.
                    notification.setOngoing(true)
                    notification.setOnlyAlertOnce(true)
                    notification.setContentIntent(context.getPendingIntent())
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                            this@NotificationService.context,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // This return is non-local from the inline apply/also blocks, so it exits
                        // showNotification itself; without the permission nothing is posted and
                        // the theme re-post below is skipped too.
                        return
                    }
                    // Id 43 is shared with the re-posts below, so each one replaces this
                    // notification rather than adding a second one.
                    notify(43, notification.build())
                }
            }
        }
        catch (exception : Exception)
        {
            Log.d("NotificationService", "showNotification: ${exception.message}")
        }
        // Re-post with text colors matching the current day/night theme
        if (Build.MODEL != "OPPO A57") {
            // Masking uiMode keeps only the night-mode bits, so unrelated uiMode flags do not
            // affect which branch is taken.
            when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> {
                    notificationLayout.setTextColor(R.id.tvTempNotification, context.color(R.color.white))
                    notificationLayoutExpanded.setTextColor(R.id.tvConditionNotification, context.color(R.color.white))
                    notificationLayoutExpanded.setTextColor(R.id.tvTempNotification, context.color(R.color.white))
                    notificationLayoutExpanded.setTextColor(R.id.realFeelTextNotification, context.color(R.color.white))
                    notificationLayoutExpanded.setTextColor(R.id.tvFeelsLikeNotification, context.color(R.color.white))
                    // The color changes only reach the screen through this rebuild, because the
                    // RemoteViews were already packed into the earlier build.
                    context.notificationManager.notify(43, notification.build())

                }
                Configuration.UI_MODE_NIGHT_NO -> {
                    notificationLayout.setTextColor(R.id.tvTempNotification, context.color(R.color.black))
                    notificationLayoutExpanded.setTextColor(R.id.tvConditionNotification, context.color(R.color.black))
                    notificationLayoutExpanded.setTextColor(R.id.tvTempNotification, context.color(R.color.black))
                    notificationLayoutExpanded.setTextColor(R.id.realFeelTextNotification, context.color(R.color.black))
                    notificationLayoutExpanded.setTextColor(R.id.tvFeelsLikeNotification, context.color(R.color.black))
                    context.notificationManager.notify(43, notification.build())
                }
                // Undefined night mode is treated like night, with white text, and any uiMode
                // value not matched here leaves the first post unchanged.
                Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                    notificationLayout.setTextColor(R.id.tvTempNotification, context.color(R.color.white))
                    notificationLayoutExpanded.setTextColor(R.id.tvConditionNotification, context.color(R.color.white))
                    notificationLayoutExpanded.setTextColor(R.id.tvTempNotification, context.color(R.color.white))
                    notificationLayoutExpanded.setTextColor(R.id.realFeelTextNotification, context.color(R.color.white))
                    notificationLayoutExpanded.setTextColor(R.id.tvFeelsLikeNotification, context.color(R.color.white))
                    context.notificationManager.notify(43, notification.build())
                }
            }
        }
    }
}
