/*
 * Creates a Koin ViewModelOwner from the host activity's store, so view models resolved through it
 * are shared activity-wide.
 */
package weather.forecast.weatherchannel.liveweatherapp.ui.five_day

import androidx.fragment.app.Fragment

import org.koin.androidx.viewmodel.ViewModelOwner

class FiveDayViewModelOwnerFactory(val fragment: Fragment) : Function0<ViewModelOwner> {
    override fun invoke(): ViewModelOwner {
        // requireActivity throws if the fragment is detached.
        return ViewModelOwner(fragment.requireActivity().viewModelStore, fragment.requireActivity())
    }
}
