/*
 * Covers the ongoing notification with id 43, its Settings switch and unit lists, and
 * NotificationWorker. shown inflates the posted RemoteViews so the tests can read text and colour
 * as they would be displayed. The first test follows current weather, night mode, the unit
 * preferences and the switch into the notification. The second answers the permission screen that
 * turning the setting on may open. The third runs a one-off NotificationWorker through
 * TestWorkManager and checks notification 1.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.SwitchPreferenceCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.nabinbhandari.android.permissions.PermissionsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import weather.forecast.weatherchannel.liveweatherapp.notification.NotificationWorker
import weather.forecast.weatherchannel.liveweatherapp.ui.SettingsFragment
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeFragment
import weather.forecast.weatherchannel.liveweatherapp.utils.notificationManager
import weather.forecast.weatherchannel.liveweatherapp.utils.sharedPreferences
import kotlin.math.roundToInt

/** The ongoing notification (id 43), the Settings page and NotificationWorker. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceGeocoder::class])
class NotifyTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each read takes a fresh shadow of the application's
     * NotificationManager.
     */
    private val posted get() = shadowOf(app.notificationManager)

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Notification 43's collapsed (or expanded) views as shown, null while none is posted. */
    private fun shown(big: Boolean = false): View? = posted.getNotification(43)
        ?.let { (if (big) it.bigContentView else it.contentView).apply(app, FrameLayout(app)) }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun fahrenheit(c: Double) = "${(c * 9 / 5 + 32).roundToInt()}°"

    @Test fun weatherUpdatesSettingsAndThemeDriveTheNotification() {
        Device.boot()
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        val activity = launch()
        assertTrue(idleUntil { activity.viewModel.currentWeather.value != null })
        val current = activity.viewModel.currentWeather.value!!.current!!
        assertTrue(idleUntil { shown()?.text(R.id.tvTempNotification) == "${current.temp_c.roundToInt()}°" })
        shown(true)!!.run {
            assertEquals(current.condition.text, text(R.id.tvConditionNotification))
            assertEquals("${current.feelslike_c.roundToInt()}°", text(R.id.tvFeelsLikeNotification))
            // In day mode the feels-like text is black; after the "+night" qualifier and
            // onConfigurationChanged it must turn white.
            assertEquals(Color.BLACK, findViewById<TextView>(R.id.tvFeelsLikeNotification).currentTextColor)
        }
        RuntimeEnvironment.setQualifiers("+night")
        activity.onConfigurationChanged(app.resources.configuration)
        assertTrue(idleUntil { shown(true)?.findViewById<TextView>(R.id.tvFeelsLikeNotification)?.currentTextColor == Color.WHITE })

        // The user picks the second entry of each unit list on the Settings page.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_aqi
        idleMain()
        val settings = activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        listOf("temperature", "wind", "visibility", "pressure").forEach { key ->
            settings.findPreference<ListPreference>(key)!!.run { value = entryValues[1].toString() }
        }
        assertTrue(idleUntil { shown()?.text(R.id.tvTempNotification) == fahrenheit(current.temp_c) })
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().requireView()
        assertEquals("mph", home.text(R.id.windUnit))
        assertTrue(home.text(R.id.tvVisibilityCurrent).endsWith(" mi"))
        assertTrue(home.text(R.id.tvPressureCurrent).endsWith(" psi"))

        val switch = settings.findPreference<SwitchPreferenceCompat>("Notification")!!
        assertTrue(switch.isChecked)
        // The preference key is "Notification" and each click toggles it. Turning it off must
        // remove notification 43 and store false; turning it on must post it again.
        switch.performClick()
        assertTrue(idleUntil { posted.getNotification(43) == null })
        assertFalse(app.sharedPreferences.notification)
        switch.performClick()
        assertTrue(idleUntil { posted.getNotification(43) != null })
    }

    @Test fun turningItOnAsksForThePermissionAndStoresTheAnswer() {
        Device.boot(permission = false)
        launch()
        val prefs = app.sharedPreferences
        /** Turns the setting on; the permission screen it opens, if any, asks and gets [answer]. */
        fun turnOn(answer: Int? = null): Boolean {
            // The preference is set directly. Started activities are then drained until a
            // PermissionsActivity appears, and if none does the function returns false.
            prefs.notification = true
            idleMain()
            val screen = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == PermissionsActivity::class.java.name } ?: return false
            val asking = Robolectric.buildActivity(PermissionsActivity::class.java, screen).setup().get()
            val asked = shadowOf(asking).lastRequestedPermission
            assertEquals(listOf(POST_NOTIFICATIONS), asked.requestedPermissions.toList())
            // answer!! makes a call without an answer throw if a permission screen does open.
            asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(answer!!))
            idleMain()
            return true
        }

        // A denial (-1) must set the preference back to off.
        assertTrue(turnOn(answer = -1))
        assertFalse(prefs.notification)
        // Denied without rationale: blocked, so it is not asked again and stays off.
        assertFalse(turnOn())
        assertFalse(prefs.notification)

        // Once the permission is already granted, no screen opens, notification 43 is posted, and
        // the preference stays on.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        assertFalse(turnOn())
        assertTrue(idleUntil { posted.getNotification(43) != null })
        assertTrue(prefs.notification)
    }

    @Test fun theWorkerPostsTheForecastForTheDeviceLocation() {
        // The unique work "NotificationWorker" must already be enqueued before Device.boot runs.
        val periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork("NotificationWorker").get()
        assertEquals(WorkInfo.State.ENQUEUED, periodic.single().state)
        Device.boot()
        val wm = TestWorkManager.init(app)
        val request = OneTimeWorkRequestBuilder<NotificationWorker>().build()
        wm.enqueue(request)
        assertEquals(WorkInfo.State.SUCCEEDED, TestWorkManager.await(wm, request).state)
        // posted before the work reports success, with the temperature as its text
        val notification = posted.getNotification(1)!!
        assertEquals("PERIODIC_CHANNEL_ID", notification.channelId)
        assertEquals("London", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // The text must be an optional minus sign, digits and a degree sign, such as "-3°".
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT)!!.matches(Regex("-?\\d+°")))
    }
}
