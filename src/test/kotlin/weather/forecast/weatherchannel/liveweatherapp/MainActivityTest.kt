/*
 * Exercises MainActivity's own flows: asking for location permission, granting it, denying it with
 * and without a rationale, location updates and disabled providers, bottom-navigation paging,
 * search results, and the drawer items. launch builds the activity and idles one second, and each
 * test then drives it through clicks, onRequestPermissionsResult and shadow activity results.
 * Tests wait with idleUntil on viewModel state or on the search view's text. Each test sets up the
 * shadow application and package manager to decide which permissions are held and which intents
 * resolve.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import android.widget.Button
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.dev.bytes.adsmanager.checkIfPremium
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import weather.forecast.weatherchannel.liveweatherapp.search.SearchActivity
import weather.forecast.weatherchannel.liveweatherapp.utils.tinyDB
import java.time.Duration

/** The main screen: permission, location, pages, search result and drawer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceGeocoder::class])
class MainActivityTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * location[0] is the fine permission; it is the one looked up in the requested permissions and
     * given a rationale.
     */
    private val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** The app's clicks are ignored in the first 800 ms after boot (View.onClick's debounce). */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    private fun MainActivity.awaitWeather(place: String) =
        assertTrue(idleUntil { viewModel.weatherState.value.success?.location?.name == place })

    @Test fun grantingThePermissionLoadsTheDevicesWeather() {
        // Without permission, the permission container must be visible and its button must request
        // fine location.
        Device.boot(permission = false)
        val activity = launch()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.permissionContainer).visibility)
        activity.findViewById<Button>(R.id.requestPermission).performClick()
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(location[0]))

        // Permissions are granted in the shadow before the result is delivered, and 0 is
        // PERMISSION_GRANTED for both entries.
        shadowOf(app).grantPermissions(*location, Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(0, location, intArrayOf(0, 0))
        activity.awaitWeather("London")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.permissionContainer).visibility)
        assertTrue(idleUntil { activity.binding.mainSearchView.text.toString() == "Westminster London" })
        // The fix is stored in tinyDB under CURRENT_LAT and compared to within 1e-9.
        assertEquals(51.5074, app.tinyDB.getDouble("CURRENT_LAT", 0.0), 1e-9)
        assertTrue(idleUntil { activity.viewModel.fiveDayState.value.success?.city?.name == "London" })
    }

    @Test fun withoutACachedFixTheFirstUpdateLoadsTheWholeScreen() {
        // Device.boot is not called here; the simulated GPS location is the first position the
        // screen receives, and it must fill both weatherState and currentWeather.
        shadowOf(app).grantPermissions(*location)
        val activity = launch()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = Device.latitude; longitude = Device.longitude })
        activity.awaitWeather("London")
        assertTrue(idleUntil { activity.viewModel.currentWeather.value?.location?.name == "London" })
        assertTrue(idleUntil { activity.binding.mainSearchView.text.toString() == "Westminster London" })
    }

    @Test fun aDenialShowsTheRationaleThenTheSettingsDialog() {
        Device.boot(permission = false)
        val activity = launch()
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(location[0], true)
        // -1 is PERMISSION_DENIED. With a rationale allowed, an alert titled "Location Permission
        // required" appears, and its positive button asks again.
        activity.onRequestPermissionsResult(0, location, intArrayOf(-1, -1))
        val rationale = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Location Permission required", shadowOf(rationale).title)
        rationale.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idleMain()
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(location[0]))

        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(location[0], false)
        // With no rationale, a second denial shows a dialog whose button starts the app details
        // settings for a result, with request code 900.
        activity.onRequestPermissionsResult(0, location, intArrayOf(-1, -1))
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btAllowSetting).performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals(900, settings.requestCode)
    }

    @Test fun thePagesFollowTheBottomNavigationAndASearchResultLoadsItsPlace() {
        Device.boot()
        val activity = launch()
        activity.awaitWeather("London")
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // Each pair maps a menu item to the pager index it must select; the last pair returns to
        // Home.
        listOf(R.id.navigation_rain_radar to 1, R.id.navigation_air_pollution to 2, R.id.navigation_aqi to 3, R.id.navigation_home to 0)
            .forEach { (item, page) -> navigation.selectedItemId = item; idleMain(); assertEquals(page, pager.currentItem) }

        activity.findViewById<View>(R.id.ivSearch).performClick()
        val search = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SearchActivity::class.java.name, search.intent.component?.className)
        // Search is started for a result with code 100100. Its returned extras carry the
        // coordinates and three name parts, which the search view must join with spaces.
        assertEquals(100100, search.requestCode)
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, Intent()
            .putExtra("EXTRA_LAT", 48.8566).putExtra("EXTRA_LON", 2.3522)
            .putExtra("EXTRA_CITY", "Paris").putExtra("EXTRA_REGION", "Ile-de-France").putExtra("EXTRA_COUNTRY", "France"))
        activity.awaitWeather("Paris")
        assertEquals("Paris Ile-de-France France", activity.binding.mainSearchView.text.toString())
    }

    @Test fun locationOffOffersTheLocationDialogAndUsesTheStoredCoordinates() {
        Device.boot()
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.GPS_PROVIDER, false)
            setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        }
        // Both providers are off, so the coordinates stored as strings in tinyDB (Tokyo) must
        // decide which weather loads.
        app.tinyDB.putString("CURRENT_LAT", "35.6762")
        app.tinyDB.putString("CURRENT_LON", "139.6503")
        val activity = launch()
        idleMain()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.permissionContainer).visibility)
        // An IntentSender request with code 90 must have been launched.
        assertEquals(90, shadowOf(activity).lastIntentSenderRequest?.requestCode)
        activity.onRequestPermissionsResult(0, location, intArrayOf(0, 0))
        activity.awaitWeather("Tokyo")
    }

    @Test fun theDrawerRatesSharesOpensThePolicyAndPremiumStaysUnpaid() {
        Device.boot()
        val activity = launch()
        activity.findViewById<View>(R.id.premiumContainer).performClick()
        idleMain()
        // Clicking premium must not make the app paid, and the item stays visible.
        assertFalse(activity.checkIfPremium())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.premiumContainer).visibility)

        activity.findViewById<View>(R.id.rateUsContainer).performClick()
        // Activity checks are off at first, so the market: URI intent starts without needing a
        // match.
        assertEquals("market://details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        // without an app-store app, the store page opens in the browser
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${app.packageName}"))
        // With checkActivities(true), starting an intent that has no resolving activity throws
        // ActivityNotFoundException. Only the web store intent gets a resolve entry, so the second
        // click must fall back to it.
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        shadowOf(app).checkActivities(true)
        // The one-second idle moves the clock past the click debounce before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.rateUsContainer).performClick()
        assertEquals(web.dataString, shadowOf(activity).nextStartedActivity.dataString)
        // Checks are turned off again, so the share chooser starts without a resolve entry.
        shadowOf(app).checkActivities(false)
        activity.findViewById<View>(R.id.shareAppContainer).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        // With googlePackageName installed, the policy intent must be addressed to that package.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = activity.googlePackageName })
        activity.findViewById<View>(R.id.privacyPolicyContainer).performClick()
        val policy = shadowOf(activity).nextStartedActivity
        assertEquals(activity.policyUri, policy.dataString)
        assertEquals(activity.googlePackageName, policy.`package`)
        // No ad is served: the native slot of the home page stays hidden and empty.
        assertTrue(idleUntil { activity.findViewById<View>(R.id.currentNativeContainer) != null })
        val slot = activity.findViewById<ViewGroup>(R.id.currentNativeContainer)
        assertEquals(View.GONE, slot.visibility)
        assertEquals(0, slot.childCount)
    }

    @Test fun premiumHidesThePremiumItem() {
        // Only a test may mark the app paid; the billing stand-in never does.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.is_premium), true).commit()
        Device.boot()
        assertEquals(View.GONE, launch().findViewById<View>(R.id.premiumContainer).visibility)
    }
}
