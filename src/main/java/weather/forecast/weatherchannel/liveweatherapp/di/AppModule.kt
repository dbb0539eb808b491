/*
 * Koin modules wire the app's object graph: Room builds the database, its DAO and the network
 * service feed one shared HomeRepository, and that repository backs HomeViewModel, which both
 * background workers resolve. Singletons marked createdAtStart are built when Koin starts; the
 * others are built on first request.
 */
package weather.forecast.weatherchannel.liveweatherapp.di

import androidx.room.Room
import androidx.work.WorkerParameters
import com.dev.bytes.adsmanager.TinyDB
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.workmanager.dsl.worker
import org.koin.dsl.module
import weather.forecast.weatherchannel.liveweatherapp.db.WeatherDao
import weather.forecast.weatherchannel.liveweatherapp.db.WeatherDatabase
import weather.forecast.weatherchannel.liveweatherapp.notification.NotificationService
import weather.forecast.weatherchannel.liveweatherapp.notification.NotificationWorker
import weather.forecast.weatherchannel.liveweatherapp.service.WeatherService
import weather.forecast.weatherchannel.liveweatherapp.shared_preference.SharedPrefSetting
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeRepository
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeViewModel
import weather.forecast.weatherchannel.liveweatherapp.widget.work.WidgetWorker

val viewModelModule = module {
    // Each HomeViewModel is handed the single HomeRepository, so all of them share one repository.
    viewModel {
        HomeViewModel(
            get(
                HomeRepository::class
            )
        )
    }
}

val sharedPreferenceModule = module {
    single(createdAtStart = true) { SharedPrefSetting(androidContext()) }
    single { NotificationService(androidContext()) }
    single(createdAtStart = true) { TinyDB(androidContext()) }
}
val networkModule = module {
    single<WeatherService>(createdAtStart = true) { WeatherService() }
}

val repositoryModule = module {
    // Building this eagerly also resolves WeatherDao, which builds the database at startup even
    // though the database itself is declared lazily.
    single(createdAtStart = true) { HomeRepository(get<WeatherService>(), get<WeatherDao>()) }
}

val databaseModule = module {
    single {
        // Schema mismatches drop and recreate the database instead of migrating
        Room.databaseBuilder(androidApplication(), WeatherDatabase::class.java, "weather_database")
            .fallbackToDestructiveMigration().build()
    }
    single {
        // The DAO comes from the single database, so it is tied to that database's lifetime.
        get<WeatherDatabase>().weatherDao()
    }
}

val workerModule = module {
    // WorkManager supplies WorkerParameters as a Koin parameter, and the other dependencies come
    // from the graph.
    worker { (parameters: WorkerParameters) -> WidgetWorker(get(), parameters, get<HomeViewModel>()) }
    worker { (parameters: WorkerParameters) -> NotificationWorker(get<HomeViewModel>(), get(), parameters) }

}
