/*
 * Builds a Koin ViewModelOwner from the component's ViewModelStore, adding its
 * SavedStateRegistryOwner when it has one.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerProvider(private val componentCallbacks: ComponentCallbacks) :
    () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        // Hard cast: a component that is not a ViewModelStoreOwner throws ClassCastException,
        // while the saved-state cast below yields null instead.
        val storeOwner = componentCallbacks as ViewModelStoreOwner
        val registryOwner = componentCallbacks as? SavedStateRegistryOwner
        return ViewModelOwner(storeOwner.viewModelStore, registryOwner)
    }
}
