/*
 * Sets up the process once at start: Koin with its modules and worker factory, two notification
 * channels, a daily notification job and a remote-config fetch. It also loads the search
 * interstitial on request. The loaded ad is kept in interAdPair for other code to read, and
 * premium users load nothing.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.dev.bytes.adsmanager.ADUnitPlacements
import com.dev.bytes.adsmanager.InterAdPair
import com.dev.bytes.adsmanager.checkIfPremium
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.koin.workManagerFactory
import org.koin.core.context.startKoin
import java.util.concurrent.TimeUnit
import weather.forecast.weatherchannel.liveweatherapp.di.databaseModule
import weather.forecast.weatherchannel.liveweatherapp.di.networkModule
import weather.forecast.weatherchannel.liveweatherapp.di.repositoryModule
import weather.forecast.weatherchannel.liveweatherapp.di.sharedPreferenceModule
import weather.forecast.weatherchannel.liveweatherapp.di.viewModelModule
import weather.forecast.weatherchannel.liveweatherapp.di.workerModule
import weather.forecast.weatherchannel.liveweatherapp.notification.NotificationWorker
import weather.forecast.weatherchannel.liveweatherapp.utils.FirebaseUtilListener
import weather.forecast.weatherchannel.liveweatherapp.utils.notificationManager

class WeatherApplication : Application() {

    /** The search screen's interstitial, once one has loaded. */
    var interAdPair: InterAdPair? = null

    override fun onCreate() {
        super.onCreate()
        // startKoin runs first, so the worker factory set inside it is in place before
        // WorkManager.getInstance is called below.
        startKoin {
            androidContext(this@WeatherApplication)
            // WorkManager gets Koin's worker factory, which builds the workers of workerModule.
            workManagerFactory()
            // Later injections resolve only from these modules. A missing definition fails when it
            // is looked up, not here at start.
            modules(viewModelModule, sharedPreferenceModule, networkModule, repositoryModule, databaseModule, workerModule)
        }
        // The ongoing weather notification and the periodic forecast notification.
        notificationManager.createNotificationChannel(
            NotificationChannel("CHANNEL_ID", "Weather", NotificationManager.IMPORTANCE_LOW)
        )
        // Creating a channel id that already exists does not add a second channel, so repeating
        // this on every start keeps one channel per id.
        notificationManager.createNotificationChannel(
            NotificationChannel("PERIODIC_CHANNEL_ID", "Forecast", NotificationManager.IMPORTANCE_HIGH)
        )
        // KEEP leaves an already-enqueued job of this unique name alone, so a restart does not
        // reset the schedule. The first run waits one day, then one run per day follows.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "NotificationWorker", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<NotificationWorker>(1, TimeUnit.DAYS).setInitialDelay(1, TimeUnit.DAYS).build()
        )
        // The completion listener gets the task whether the fetch succeeded or failed.
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(FirebaseUtilListener)
    }

    /**
     * Each call starts a new load. A success replaces interAdPair, and a failure sets it to null,
     * so an older ad is dropped when a reload fails.
     */
    fun loadInterAd() {
        if (checkIfPremium()) return
        // The unit id is the string resource of the SEARCH_INTER_AM placement, read through
        // getString.
        InterstitialAd.load(
            this, getString(ADUnitPlacements.SEARCH_INTER_AM.adUnitIDAM), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interAdPair = InterAdPair(ad)
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    interAdPair = null
                }
            })
    }
}
