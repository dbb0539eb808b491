/*
 * Function object that fetches the NotificationService from the Koin container reachable through
 * the given component, with no qualifier and no parameters, on every invoke.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import weather.forecast.weatherchannel.liveweatherapp.notification.NotificationService

class NotificationServiceProvider(private val componentCallbacks: ComponentCallbacks) :
    () -> NotificationService {
    override fun invoke(): NotificationService {
        return componentCallbacks.getKoin().get(NotificationService::class, null, null)
    }
}
