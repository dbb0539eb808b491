/*
 * Function object that resolves a HomeViewModel through Koin's getViewModel on the given
 * component, calling the owner lambda to pick the ViewModel store and saved-state registry used.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.content.ComponentCallbacks
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeViewModel

class HomeViewModelProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val owner: () -> ViewModelOwner,
) : () -> HomeViewModel {
    override fun invoke(): HomeViewModel {
        return componentCallbacks.getViewModel(owner = owner, clazz = HomeViewModel::class)
    }
}
