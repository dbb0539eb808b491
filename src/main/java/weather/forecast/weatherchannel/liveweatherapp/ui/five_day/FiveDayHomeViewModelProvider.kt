/*
 * Supplies the HomeViewModel that Koin shares across the owner returned by the wrapped function,
 * so this screen sees the home screen's data.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.five_day

import androidx.fragment.app.Fragment

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeViewModel

class FiveDayHomeViewModelProvider(val fragment: Fragment, val owner: Function0<ViewModelOwner>) :
    Function0<HomeViewModel> {
    override fun invoke(): HomeViewModel {
        // The owner function is wrapped, so Koin calls it only when it resolves the view model.
        return fragment.getSharedViewModel<HomeViewModel>(owner = {
            owner.invoke()
        })
    }
}
