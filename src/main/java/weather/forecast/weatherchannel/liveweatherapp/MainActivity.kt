/*
 * Runs the app's main weather screen: on creation it wires purchases, preference listening, the
 * drawer and search, then uses location permission and the location setting to either show a
 * permission prompt or start fetching. A location fix from the fused provider lands in the shared
 * currentLat/currentLon values, which feed three observe methods and an address lookup. Each
 * observe method launches a coroutine that collects a view-model flow into a collector object.
 * viewInit must run before the pager and bottom navigation respond. Search results come back
 * through onActivityResult and reuse the same observe path, while preference changes rebuild the
 * notification and widgets.
 */
package weather.forecast.weatherchannel.liveweatherapp

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2
import com.dev.bytes.adsmanager.checkIfPremium
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textview.MaterialTextView
import com.limurse.iap.IapConnector
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import weather.forecast.weatherchannel.liveweatherapp.databinding.ActivityMainBinding
import weather.forecast.weatherchannel.liveweatherapp.notification.NotificationService
import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem
import weather.forecast.weatherchannel.liveweatherapp.ui.SectionsPagerAdapter
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeViewModel
import weather.forecast.weatherchannel.liveweatherapp.utils.*
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.CurrentWidget
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.DayWidget
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.ExtraDayWidget
import weather.forecast.weatherchannel.liveweatherapp.widget.ui.HourlyWidget

/**
 * Registered in onCreate with the default shared preferences, so onSharedPreferenceChanged hears
 * every key written there while the activity lives.
 */
class MainActivity : AppCompatActivity(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned in onCreate before setContentView, and lateinit, so touching it before onCreate
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding

    /**
     * Koin's viewModel delegate resolves HomeViewModel lazily on first access and keeps it across
     * configuration changes.
     */
    val viewModel by viewModel<HomeViewModel>()

    /**
     * Built in onCreate with a single product id from resources; the premium drawer row starts the
     * purchase through it.
     */
    lateinit var iapConnector: IapConnector

    var policyUri = "https://developer.example/2022/08/privacy-policy.html"

    var googlePackageName = "com.android.chrome"

    /**
     * Search results write these in onActivityResult, and a missing city or country extra becomes
     * placeholder words there; fetchCityAndCountry also writes them from an IO coroutine.
     */
    var currentCity: String = ""
    var currentCountry: String = ""

    /**
     * Injected lazily by Koin and only used from the IO coroutine in recreateNotification.
     */
    val notificationService: NotificationService by inject()

    // takes the most recent fix delivered by location updates
    val locationCallback = object : LocationCallback() {
        // A null lastLocation is ignored, so the earlier coordinates stay in place; otherwise the
        // fix drives the same chain getLastLocation starts, with viewInit running on every
        // delivered fix.
        override fun onLocationResult(locationResult: LocationResult) {
            val location = locationResult.lastLocation
            if (location != null) {
                currentLat = location.latitude
                currentLon = location.longitude
                observeCurrentResponse(currentLat, currentLon)
                observeWeatherResponse(currentLat, currentLon)
                observeFiveDayResponse(currentLat, currentLon)
                viewInit()
                fetchCurrentAddress(currentLat, currentLon)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Turning saving off means ViewPager2 does not restore its page or fragment state after
        // recreation, so the pager always starts from its adapter afresh.
        findViewById<ViewPager2>(R.id.viewPager).isSaveEnabled = false

        iapConnector = IapConnector(this, listOf(getString(R.string.in_app_purchase)))
        iapConnector.addPurchaseListener(InitAppPurchaseListener(this, this))

        // Hands the bottom navigation view to the view model so code holding the view model can
        // reach it.
        viewModel.bottomNavigation.setValue(findViewById<BottomNavigationView>(R.id.bottomNavigation))

        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        sp.registerOnSharedPreferenceChangeListener(this)

        isInterAdShow(this, false)

        // Three outcomes: permission plus location on starts fetching at once; permission with
        // location off shows the container whose button opens the location dialog; no permission
        // shows the same container but its button requests permission.
        if (hasLocationPermission()) {
            if (isLocationEnabled()) getLastLocation()
            else {
                findViewById<View>(R.id.permissionContainer).visibility = View.VISIBLE
                findViewById<View>(R.id.permissionContainer).findViewById<Button>(R.id.requestPermission).setOnClickListener {
                    showLocationDialog()
                }
            }
        } else {
            findViewById<View>(R.id.permissionContainer).visibility = View.VISIBLE
            findViewById<View>(R.id.permissionContainer).findViewById<Button>(R.id.requestPermission).setOnClickListener {
                requestLocationPermissions()
            }
        }

        // Locked closed, the drawer cannot be swiped open; the menu icon is the only way in, and
        // onBackPressed closes it.
        findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        findViewById<ImageView>(R.id.ivMenu).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        }
        setNavigationClickListeners()
        binding.ivSearch.onClick(action = OpenSearchAction(this))
        binding.mainSearchView.onClick(action = OpenSearchAction(this))

        if (this.checkIfPremium()) findViewById<LinearLayout>(R.id.premiumContainer).visibility = View.GONE

        // check play services
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Any result other than SUCCESS shows the platform error dialog only when it is
        // user-resolvable; other errors produce no UI here, and getErrorDialog can return null,
        // hence the safe call.
        val googlePlayServicesAvailable = googleApiAvailability.isGooglePlayServicesAvailable(this)
        if (googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(googlePlayServicesAvailable)) {
                googleApiAvailability.getErrorDialog(this, googlePlayServicesAvailable, 0)?.show()
            }
        }

        // Runs unconditionally after the permission branch, so the location dialog is shown even
        // when getLastLocation has already started.
        showLocationDialog()
    }

    private fun setNavigationClickListeners() {
        findViewById<LinearLayout>(R.id.premiumContainer).onClick {
            iapConnector.purchase(this, getString(R.string.in_app_purchase))
        }
        findViewById<LinearLayout>(R.id.rateUsContainer).onClick {
            // Without an app-store app, the store page opens in the browser.
            try {
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // market scheme, which is what sends control to the web fallback.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }
        findViewById<LinearLayout>(R.id.shareAppContainer).onClick {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
            }
            // A chooser with a null title is shown each time instead of letting a default share
            // target take over.
            startActivity(Intent.createChooser(shareIntent, null))
        }
        findViewById<LinearLayout>(R.id.privacyPolicyContainer).onClick(action = OpenPolicyAction(this))
    }

    /**
     * Lint's permission warning is silenced because hasLocationPermission is checked before the
     * provider call. The method reveals the main UI and hides the prompt, then either asks for the
     * last fix, handled by LocationResultListener, or, with location off, falls back to stored
     * coordinates. With location on but no permission it fetches nothing and never calls viewInit.
     */
    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    fun getLastLocation() {
        observeConnection(findViewById<ConstraintLayout>(R.id.mainActivity))
        tinyDB.putBoolean("FIRST_RUN_X", true)
        findViewById<View>(R.id.permissionContainer).hide()
        findViewById<AppBarLayout>(R.id.mainBar).show()
        findViewById<ViewPager2>(R.id.viewPager).show()
        findViewById<BottomNavigationView>(R.id.bottomNavigation).show()
        if (isLocationEnabled()) {
            if (hasLocationPermission()) {
                // lastLocation yields null when the device has no cached fix: the listener then asks
                // for one fresh fix.
                getFusedLocationProviderClient().lastLocation
                    .addOnCompleteListener(LocationResultListener(this))
            }
        } else {
            // In the fallback, viewInit runs before observing so the pager and navigation are
            // wired when data arrives.
            viewInit()
            // These locals shadow the shared currentLat/currentLon, so the stored values are read
            // without overwriting them; if nothing was ever stored, both are 0.0.
            val currentLat = tinyDB.getDouble("CURRENT_LAT", 0.0)
            val currentLon = tinyDB.getDouble("CURRENT_LON", 0.0)

            observeWeatherResponse(currentLat, currentLon)
            observeCurrentResponse(currentLat, currentLon)
            observeFiveDayResponse(currentLat, currentLon)
            fetchCurrentAddress(currentLat, currentLon)
        }
    }

    /**
     * Every call launches a fresh collection in scope; nothing here cancels an earlier one, so
     * repeated location updates add further collectors.
     */
    fun observeCurrentResponse(currentLat: Double, currentLon: Double) {
        scope.launch(Dispatchers.Main) {
            viewModel.oneCall(currentLat, currentLon).collect(CurrentResponseCollector(this@MainActivity))
        }
    }

    fun observeFiveDayResponse(lat: Double, lon: Double) {
        scope.launch(Dispatchers.Main) {
            viewModel.fiveDay(lat, lon).collect(FiveDayResponseCollector(this@MainActivity))
        }
    }

    /**
     * Requests the same oneCall flow as observeCurrentResponse but collects it into a different
     * collector, so one call feeds two consumers through separate collections.
     */
    fun observeWeatherResponse(lat: Double, lon: Double) {
        scope.launch(Dispatchers.Main) {
            viewModel.oneCall(lat, lon).collect(WeatherResponseCollector(this@MainActivity))
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Continues only when location is on, permission is held and the result is RESULT_OK;
            // anything else shows the location dialog again.
            90 -> {
                // check if is granted and isLocationEnabled are ok then get location,
                // if not request
                if (isLocationEnabled() && hasLocationPermission() && resultCode == RESULT_OK)
                    getLastLocation()
                else showLocationDialog()
            }
            // The result code is ignored here: only the permission is rechecked, and
            // isAppOpenAdShow(this, false) runs on both paths.
            900 -> {
                // check again if is granted then get location
                if (hasLocationPermission()) {
                    isAppOpenAdShow(this, false)
                    getLastLocation()
                } else isAppOpenAdShow(this, false)
            }
            // Handled only with RESULT_OK and non-null data; the pager returns to page 0 and
            // initScroll, if set, scrolls the home page.
            100100 -> {
                if (resultCode == RESULT_OK && data != null) {
                    findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0)
                    initScroll?.invoke()

                    val search = data.getParcelableExtra<SearchItem>("EXTRA_WEATHER")
                    // Missing coordinate extras default to 0.0.
                    currentLat =
                        data.getDoubleExtra("EXTRA_LAT", 0.0)
                    currentLon =
                        data.getDoubleExtra("EXTRA_LON", 0.0)
                    // Missing extras become non-blank placeholders, so the check below still
                    // passes: with no city, country or region extra, the title reads "Enter search
                    // here", two spaces where the empty region sits. The fallback text appears
                    // only when an extra is present but blank.
                    currentCity = data.getStringExtra("EXTRA_CITY") ?: "Enter search"
                    currentCountry = data.getStringExtra("EXTRA_COUNTRY") ?: "here"
                    val region = data.getStringExtra("EXTRA_REGION") ?: ""

                    // Looks up weather by city name as well, next to the coordinate-based
                    // observations below.
                    viewModel.getOneWeather(currentCity)

                    if (currentCity.isNotBlank() && !currentCountry.isBlank())
                        binding.mainSearchView.text("$currentCity $region $currentCountry")
                    else findViewById<MaterialTextView>(R.id.mainSearchView).text("Enter search here")

                    // Publishes the chosen coordinates as a (lat, lon) pair.
                    viewModel.countryWeather.setValue(currentLat to currentLon)
                    viewModel.weatherText.setValue(city to country)

                    // Only the weather and five-day observers are relaunched here; the
                    // current-response observer and the address lookup are not rerun for a search
                    // result.
                    observeWeatherResponse(currentLat, currentLon)
                    observeFiveDayResponse(currentLat, currentLon)

                    observeConnection(findViewById<ConstraintLayout>(R.id.mainActivity))
                }
            }
        }
    }

    /**
     * Without a super call, back either closes the open drawer or finishes the activity, never
     * going through the default back handling.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        } else {
            finish()
        }
    }

    /**
     * The night mask yields one of the three values below, and each rebuilds the notification, so
     * the check reads resources.configuration, already updated by super, rather than newConfig.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> recreateNotification()
            Configuration.UI_MODE_NIGHT_YES -> recreateNotification()
            Configuration.UI_MODE_NIGHT_UNDEFINED -> recreateNotification()
        }
    }

    /**
     * requestCode is not examined, so any permission result takes this path. When the rationale
     * should be shown, a dialog offers to ask again. When it should not and permission is still
     * missing, as after a permanent denial, the settings dialog is offered instead.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (hasLocationPermission()) {
            getLastLocation()
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                AlertDialog.Builder(this)
                    .setTitle("Location Permission required")
                    .setMessage(getString(R.string.denied_permission_message))

                    .setPositiveButton("Allow") { dialog, _ ->
                        requestLocationPermissions()
                        dialog.dismiss()
                    }

                    .setNegativeButton("Cancel") { dialog, _ ->
                        dialog.dismiss()
                    }.show()
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) && !hasLocationPermission()
            ) {
                showSettingDialog()
            }
        }
    }

    /**
     * A rounded dialog whose cancel button just dismisses it, while the allow button hands the
     * dialog and this activity to OpenAppSettingsAction.
     */
    private fun showSettingDialog() {
        Dialog(this, R.style.Style_Dialog_Rounded_Corner).apply {
            setCancelable(true)
            // The framework requires requestWindowFeature before setContentView; called later it
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.item_setting_dialog)
            findViewById<Button>(R.id.btCancelSetting).onClick {
                dismiss()
            }
            findViewById<Button>(R.id.btAllowSetting).onClick(action = OpenAppSettingsAction(this, this@MainActivity))
            show()
        }
    }

    /**
     * A change to temperature rebuilds the notification and tells all four widget types to refresh
     * their data. A change to Notification may need the Android 13 permission first.
     */
    override fun onSharedPreferenceChanged(sp: SharedPreferences?, key: String?) {
        if (key == "temperature") {
            recreateNotification()
            DayWidget.notifyAppWidgetViewDataChanged(this)
            HourlyWidget.notifyAppWidgetViewDataChanged(this)
            ExtraDayWidget.notifyAppWidgetViewDataChanged(this)
            CurrentWidget.notifyAppWidgetViewDataChanged(this)
        } else if (key == "Notification") {
            // Only on API 33+ with notifications turned on is the runtime permission requested;
            // the granted callback rebuilds and keeps the setting true, and both other callbacks
            // turn it off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && sharedPreferences.notification) {
                requestAndroid13NotificationPermission(this, {
                    recreateNotification()
                    sharedPreferences.notification = true
                    Log.d("TAG", "getLastLocation: granted ")
                }, {
                    sharedPreferences.notification = false
                }, {
                    sharedPreferences.notification = false
                })
            } else {
                // Below API 33, or when notifications were turned off, recreateNotification shows
                // or cancels according to the current setting.
                recreateNotification()
            }
        }
    }

    /**
     * Runs on IO: with notifications on, the service posts one; otherwise the notification with id
     * 43 is cancelled through the notification manager.
     */
    fun recreateNotification() {
        scope.launch(Dispatchers.IO) {
            if (sharedPreferences.notification) notificationService.showNotification()
            else this@MainActivity.notificationManager.cancel(43)
        }
    }

    /**
     * Three independent coroutines with no order between them: the address fetch and the
     * view-model lookup run on IO, while the collector on Main updates the search text from
     * viewModel.location.
     */
    fun fetchCurrentAddress(
        currentLat: Double,
        currentLon: Double,
    ) {
        scope.launch(Dispatchers.IO) {
            fetchAddressLocation(currentLat, currentLon)
        }
        scope.launch(Dispatchers.IO) {
            viewModel.getLocation(currentLat, currentLon)
        }
        scope.launch(Dispatchers.Main) {
            viewModel.location.collect(SearchTextCollector(this@MainActivity))
        }
    }

    /**
     * Geocoder.getFromLocation blocks, hence the IO dispatcher, and asks for at most one result.
     * runCatching absorbs its failures, such as a missing network or backend, and a failed or
     * empty result returns without touching the fields.
     */
    @Suppress("DEPRECATION")
    private fun fetchCityAndCountry(lat: Double, lon: Double) {
        scope.launch(Dispatchers.IO) {
            val address = runCatching {
                Geocoder(this@MainActivity, Locale.getDefault()).getFromLocation(lat, lon, 1)
            }.getOrNull()?.firstOrNull() ?: return@launch
            // A null locality or country name becomes an empty string; these fields are written
            // from the IO thread.
            currentCity = address.locality ?: ""
            currentCountry = address.countryName ?: ""
        }
    }

    /**
     * Reuses the click listener's logic with a null view so code paths without a button can
     * request permission.
     */
    fun requestLocationPermissions() = RequestLocationPermissionClickListener(this).onClick(null)

    /**
     * The pager position indexes the bottom menu directly, so the pager must not have more pages
     * than the menu has items, or getItem throws IndexOutOfBoundsException.
     */
    private fun setViewPager() {
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // keep the bottom navigation in sync with the shown page
                binding.bottomNavigation.menu.getItem(position).isChecked = true
            }
        })
    }

    /**
     * Swiping is disabled, so only the bottom navigation changes pages. An offscreen limit of 3
     * keeps up to three pages on each side alive, so with four pages all stay created.
     */
    fun viewInit() {
        setViewPager()
        val sectionsPagerAdapter = SectionsPagerAdapter(this)
        findViewById<ViewPager2>(R.id.viewPager)?.apply {
            isUserInputEnabled = false
            adapter = sectionsPagerAdapter
            offscreenPageLimit = 3
        }

        // Reselecting a checked home item only scrolls it; otherwise radar maps to page 1, air
        // pollution to 2, aqi to 3 and anything else to 0, and returning true marks the item
        // selected.
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            if (item.isChecked && item.itemId == R.id.navigation_home) {
                // user is already in the home fragment, scroll to top
                initScroll?.invoke()
                true
            } else {
                when (item.itemId) {
                    R.id.navigation_rain_radar -> {
                        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1)
                    }
                    R.id.navigation_air_pollution -> {
                        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(2)
                    }
                    R.id.navigation_aqi -> {
                        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(3)
                    }
                    else -> {
                        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0)
                    }
                }
                true
            }
        }
    }

    /**
     * These values live in the companion, so they are shared by every instance and survive
     * activity recreation until the process ends.
     */
    companion object {
        // current
        var currentConditionCode: Int? = 1000
        var isDay: Int? = null
        var currentCondition: String = ""
        var currentFeel: Double? = 0.0
        var currentLocationIcon: Int? = null
        var currentLocationTemp: Double? = 0.0

        var currentLocationLat = 0.0
        var currentLocationLon = 0.0

        var searchArea = ""
        var searchCity = ""
    }
}
