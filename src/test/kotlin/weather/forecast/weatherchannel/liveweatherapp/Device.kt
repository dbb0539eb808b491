/*
 * Gives tests one fixed device. Coordinates and address fields come from stubs/device.properties,
 * and a system property with the prefix device. overrides each one. These values feed both the
 * last known GPS fix given to the location service and the single address that DeviceGeocoder
 * returns.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.Manifest
import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Locale
import java.util.Properties

/** The host's part: the device of stubs/device.properties (values overridable with -Ddevice.key=...). */
object Device {
    /**
     * The path is relative to the test run's working directory. The file is loaded once, when
     * Device is first used, and a missing file throws at that point.
     */
    private val file = Properties().apply { File("stubs/device.properties").reader().use { load(it) } }

    /**
     * The system property wins; for example, -Ddevice.latitude=48.85 replaces the file's latitude.
     */
    fun value(key: String): String = System.getProperty("device.$key") ?: file.getProperty(key)

    val latitude get() = value("latitude").toDouble()
    val longitude get() = value("longitude").toDouble()

    val address: Address
        get() = Address(Locale.ENGLISH).apply {
            // The label this@Device is needed because inside apply, a bare latitude would be the
            // Address's own property.
            latitude = this@Device.latitude
            longitude = this@Device.longitude
            subLocality = value("subLocality")
            locality = value("locality")
            countryName = value("countryName")
        }

    /** Grants the location permissions and gives the location service the device's last fix. */
    fun boot(app: Application = RuntimeEnvironment.getApplication(), permission: Boolean = true) {
        // With permission false, the permissions are left as they are, so a test can start without
        // location access.
        if (permission) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = this@Device.latitude
            longitude = this@Device.longitude
            time = System.currentTimeMillis()
        }
        // The fix is set only for the GPS provider.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }
}

/** The device's geocoder: it knows the address of stubs/device.properties. Use with @Config(shadows = [DeviceGeocoder::class]). */
@Implements(Geocoder::class)
class DeviceGeocoder {
    /**
     * Every call ignores its coordinates and maxResults and returns the same one-element list.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = listOf(Device.address)
}
