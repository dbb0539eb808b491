/*
 * Lets the user pick a location by searching or from a stored list, then returns the choice to the
 * caller as an activity result. In onCreate, observers on the view model's stored weather list
 * fill SearchAdapter and re-install the SearchView listener. Typed text filters that list through
 * searchQuery and filteredList. A submitted query is collected from the searchWeather flow into a
 * single city card and is added to the store on success. Choosing a city card, the
 * current-location card or an adapter row puts latitude, longitude and name extras into a
 * RESULT_OK intent and finishes.
 */
package weather.forecast.weatherchannel.liveweatherapp.search

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import weather.forecast.weatherchannel.liveweatherapp.MainActivity
import weather.forecast.weatherchannel.liveweatherapp.R
import weather.forecast.weatherchannel.liveweatherapp.WeatherApplication
import weather.forecast.weatherchannel.liveweatherapp.search.models.SearchItem
import weather.forecast.weatherchannel.liveweatherapp.shared_preference.SharedPrefSetting
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeViewModel
import weather.forecast.weatherchannel.liveweatherapp.utils.*

class SearchActivity : AppCompatActivity() {

    // Assigned in onCreate before any of the click lambdas or observers that use it can run.
    lateinit var searchAdapter: SearchAdapter
    // Supplied by Koin's viewModel delegate, so the same HomeViewModel supplies the stored list,
    // the filter and the network search.
    val viewModel: HomeViewModel by viewModel()
    // Supplied lazily by Koin; its temp value is the unit used for every temperature and degree
    // label here.
    val sharedPreference: SharedPrefSetting by inject()


    @RequiresApi(Build.VERSION_CODES.O)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        isAppOpenAdShow(this, true)


        viewModel.getAllWeather().observe(this@SearchActivity) {

            // The condition is true for both null and empty: null gives null != false, empty gives
            // true != false, and a list such as [x] gives false, so the recent headers stay.
            if (it?.isEmpty() != false) {
                findViewById<TextView>(R.id.tvRecent).hide()
                findViewById<TextView>(R.id.tvDeleteAll).hide()
            }
        }
        viewModel.getAllWeather()

        findViewById<SearchView>(R.id.searchView).onActionViewExpanded()
        // The adapter gets the preferences, so it can read the same temperature unit as this
        // screen.
        searchAdapter = SearchAdapter(this@SearchActivity,sharedPreference)
        findViewById<RecyclerView>(R.id.rvSearch).adapter = searchAdapter
        // A row click in the stored list ends the screen the same way as the searched city card.
        searchAdapter.cityClick = {item ->
            showAd()
            goToMainActivity(item)
        }
        // Dropping focus first keeps the keyboard from covering the dialog, and only the block
        // passed to setDialog changes data.
        searchAdapter.deleteClick = { item->
            findViewById<SearchView>(R.id.searchView).setSubmitButtonEnabled(false)
            findViewById<SearchView>(R.id.searchView).clearFocus()
            setDialog(this@SearchActivity, "Remove", "Are you sure you want to remove this location?") {
                viewModel.deleteWeather(item)
                // Clearing the text with submit set to false resets the list to the unfiltered
                // view and starts no network search.
                findViewById<SearchView>(R.id.searchView).setQuery("", false)
                // RESULT_OK without an intent tells the caller that stored locations changed but
                // no location was chosen.
                setResult(RESULT_OK)
                val snackBar =
                    Snackbar.make(findViewById<ConstraintLayout>(R.id.search_layout), "Location removed", Snackbar.LENGTH_SHORT)
                snackBar.show()

            }

        }

        // The current-location icon follows MainActivity.isDay, where 0 picks the night set and 1
        // the day set. Any other value leaves the layout's image, and a null currentLocationIcon
        // sets no drawable.
        when(MainActivity.isDay){
            0->{
                findViewById<ImageView>(R.id.ivCurrentLocation).setImageDrawable(MainActivity.currentLocationIcon?.let {
                    setIconNight(this@SearchActivity, it) })
            }
            1->{
                findViewById<ImageView>(R.id.ivCurrentLocation).setImageDrawable(MainActivity.currentLocationIcon?.let {
                    setIconDay(this@SearchActivity, it) })
            }
        }
        // The label stays empty when either the unit preference or the current temperature is
        // null.
        findViewById<TextView>(R.id.tvCurrentTemp).text(
            sharedPreference.temp?.let { MainActivity.currentLocationTemp?.setFiveDayTemperature(it) } ?: "")
        findViewById<ImageView>(R.id.ivCloseActivity).setOnClickListener { finish() }

        findViewById<TextView>(R.id.searchDegree).text(sharedPreference.temp?.setDegreeSymbol())
        // The query listener is set inside this observer, so each new emission of the stored list
        // replaces it. The list is shown reversed, so [A, B, C] appears as C, B, A.
        viewModel.getAllWeather().observe(this@SearchActivity) {
            searchAdapter.list.submitList(it.reversed())
            findViewById<SearchView>(R.id.searchView)
                .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    @RequiresApi(Build.VERSION_CODES.O)
                    override fun onQueryTextChange(query: String?): Boolean {
                        // Any edit hides the searched city card and the no-result message and
                        // brings back the list, which is then filtered.
                        findViewById<RecyclerView>(R.id.rvSearch).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvNoCity).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.currentLocationContainer).visibility =
                            View.GONE
                        if (query != null) {
                            // Input is capped at 30 characters. For 35 typed characters the field
                            // is reset to the first 30. Setting the text calls this listener again
                            // with the shorter text, and take(30) keeps the view model at 30
                            // either way.
                            if (query.length > 30) {
                                findViewById<SearchView>(R.id.searchView).setQuery(
                                    query.substring(0, 30), false
                                )
                            }
                            viewModel.searchQuery.value = query.take(30)
                        }
                        findViewById<ConstraintLayout>(R.id.city_container).visibility = View.GONE
                        // The filtered list goes through the same reversal as the full list, so
                        // order stays the same while filtering.
                        viewModel.filteredList.observe(this@SearchActivity) {
                            searchAdapter.list.submitList(it.reversed())
                        }
                        findViewById<TextView>(R.id.tvRecent).visibility = View.GONE
                        findViewById<TextView>(R.id.tvDeleteAll).visibility = View.GONE

                        viewModel.getAllWeather()
                            .observe(this@SearchActivity, androidx.lifecycle.Observer {
                                if (it?.isEmpty() != false) {
                                    findViewById<TextView>(R.id.tvDeleteAll).hide()
                                    findViewById<TextView>(R.id.tvRecent).hide()
                                }
                            })
                        // The double-bang assertions rely on searchQuery holding a value. The
                        // branch runs only for empty text, which scrolls the list to the top and
                        // brings back the current-location card and the recent headers.
                        if (viewModel.searchQuery.value!!.isEmpty() && viewModel.searchQuery.value!!.isBlank()) {
                            findViewById<RecyclerView>(R.id.rvSearch).scrollToPosition(0)
                            findViewById<RecyclerView>(R.id.rvSearch).scrollTo(0, 0)
                            findViewById<RecyclerView>(R.id.rvSearch).smoothScrollToPosition(0)
                            findViewById<ConstraintLayout>(R.id.currentLocationContainer).visibility =
                                View.VISIBLE
                            findViewById<TextView>(R.id.tvDeleteAll).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvRecent).visibility = View.VISIBLE
                        }
                        // Returning false leaves SearchView's own handling of the change in place.
                        return false
                    }

                    @RequiresApi(Build.VERSION_CODES.O)
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        findViewById<TextView>(R.id.tvDeleteAll).visibility = View.GONE
                        findViewById<TextView>(R.id.tvRecent).visibility = View.GONE
                        if (query != null) {
                            // The search runs in scope on the main dispatcher, so each collected
                            // state can touch views directly.
                            scope.launch(Dispatchers.Main) {
                                viewModel.searchWeather(query).collect {
                                    when (it) {
                                        is ResponseResult.Failure -> {
                                            findViewById<ProgressBar>(R.id.pbSearch).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.tvNoCity).visibility =
                                                View.VISIBLE
                                            findViewById<RecyclerView>(R.id.rvSearch).visibility =
                                                View.GONE
                                            findViewById<ConstraintLayout>(R.id.currentLocationContainer).visibility =
                                                View.GONE
                                            // A failure whose message equals the R.string.error
                                            // text is shown as a connection problem. Any other
                                            // message is shown as no city found.
                                            if (it.error.message.equals(getString(R.string.error))) {
                                                findViewById<TextView>(R.id.tvNoCity).text(
                                                    getString(R.string.no_connection))
                                            } else {
                                                findViewById<TextView>(R.id.tvNoCity).text(
                                                    getString(R.string.no_city_found))
                                            }
                                            Log.d("SEARCH_ACTIVITY", "initSearch: ${it.error.message}")
                                        }

                                        is ResponseResult.Loading -> {
                                            findViewById<ProgressBar>(R.id.pbSearch).visibility =
                                                View.VISIBLE
                                            findViewById<TextView>(R.id.tvNoCity).visibility =
                                                View.GONE
                                        }

                                        is ResponseResult.Success -> {
                                            findViewById<TextView>(R.id.tvNoCity).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.tvDeleteAll).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.tvRecent).visibility =
                                                View.GONE
                                            findViewById<RecyclerView>(R.id.rvSearch).visibility =
                                                View.GONE
                                            findViewById<ProgressBar>(R.id.pbSearch).visibility =
                                                View.GONE
                                            findViewById<ConstraintLayout>(R.id.city_container).visibility =
                                                View.VISIBLE
                                            findViewById<ConstraintLayout>(R.id.city_container).onClick {
                                                showAd()
                                                goToMainActivity(it.data)
                                            }
                                            findViewById<TextView>(R.id.tvCityCurrent).text(
                                                it.data.location.name + ", " + it.data.location.region + ", " + it.data.location.country)
                                            // localtime_epoch is formatted in the city's own
                                            // tz_id, not the device zone, with a pattern such as
                                            // "MMMM dd, h:mm a".
                                            findViewById<TextView>(R.id.tvDateCurrent).text(
                                                it.data.location.localtime_epoch.timeConverter(
                                                    "MMMM dd, h:mm a", it.data.location.tz_id
                                                ))
                                            // Without a saved unit the temperature text receives
                                            // null.
                                            findViewById<TextView>(R.id.tvTempCityCurrent).text(
                                                sharedPreference.temp?.let { unit ->
                                                    it.data.current.temp_c.setFiveDayTemperature(
                                                        unit
                                                    )
                                                })
                                            // is_day picks the day or night icon set for the
                                            // condition code. Other values leave the previous
                                            // image in place.
                                            when (it.data.current.is_day) {
                                                0 -> {
                                                    findViewById<ImageView>(R.id.ivCityConditionCurrent).setImageDrawable(
                                                        setIconNight(
                                                            this@SearchActivity,
                                                            it.data.current.condition.code
                                                        )
                                                    )
                                                }

                                                1 -> {
                                                    findViewById<ImageView>(R.id.ivCityConditionCurrent).setImageDrawable(
                                                        setIconDay(
                                                            this@SearchActivity,
                                                            it.data.current.condition.code
                                                        )
                                                    )
                                                }
                                            }
                                            // Each successful search is stored, which emits a new
                                            // stored list to the observers above.
                                            viewModel.addWeather(it.data)
                                        }
                                    }
                                }
                            }
                        }
                        // Clearing focus after submitting hides the keyboard, so the result card
                        // can be seen.
                        findViewById<SearchView>(R.id.searchView).clearFocus()
                        return false
                    }
                })
        }
        // The current-location card shows the area and city names held on MainActivity.
        findViewById<TextView>(R.id.tvAreaSearch).text(MainActivity.searchArea)
        findViewById<TextView>(R.id.tvCitySearch).text(MainActivity.searchCity)
        // Returns the device location taken from MainActivity. Unlike goToMainActivity, it puts
        // searchArea under EXTRA_CITY and searchCity under EXTRA_COUNTRY and sends no
        // EXTRA_REGION.
        findViewById<ConstraintLayout>(R.id.currentLocationContainer).setOnClickListener {
            showAd()
            val resultIntent = Intent()
            resultIntent.putExtra("EXTRA_LAT", MainActivity.currentLocationLat)
            resultIntent.putExtra("EXTRA_LON", MainActivity.currentLocationLon)
            resultIntent.putExtra("EXTRA_CITY", MainActivity.searchArea)
            resultIntent.putExtra("EXTRA_COUNTRY", MainActivity.searchCity)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

        findViewById<TextView>(R.id.tvDeleteAll).onClick {
            setDialog(this@SearchActivity, "Clear All", "Are you sure you want to remove all locations?") {
                // All stored locations are removed only inside the block passed to setDialog. The
                // result is RESULT_OK with no intent, as for a single delete.
                viewModel.deleteAll()
                setResult(RESULT_OK)
                val snackBar =
                    Snackbar.make(findViewById<ConstraintLayout>(R.id.search_layout), "Everything removed", Snackbar.LENGTH_SHORT)
                snackBar.show()
            }
            // This runs right after the dialog is requested, without waiting for a choice.
            findViewById<SearchView>(R.id.searchView).clearFocus()



        }

    }

    // Builds the result from a SearchItem's location. Latitude and longitude are also written to
    // currentLat and currentLon. Name, region and country go into the same intent object that was
    // passed to setResult.
    private fun goToMainActivity(item: SearchItem) {
        showAd()
        val resultIntent = Intent()
        currentLat = item.location.lat
        currentLon = item.location.lon
        resultIntent.putExtra("EXTRA_LAT", currentLat)
        resultIntent.putExtra("EXTRA_LON", currentLon)
        setResult(Activity.RESULT_OK, resultIntent)
        resultIntent.putExtra("EXTRA_CITY", item.location.name)
        resultIntent.putExtra("EXTRA_REGION", item.location.region)
        resultIntent.putExtra("EXTRA_COUNTRY", item.location.country)
        finish()
    }

    // Shows the inter ad only when interAdPair exists and reports isLoaded. If it is null, a load
    // is started instead. If it exists but is not loaded, nothing happens. The let block ends in
    // an if without else, which yields Unit, so run is reached only when interAdPair is null.
    fun showAd() {
        (application as WeatherApplication).interAdPair?.let {

            if (it.isLoaded()) {
                it.showAd(this@SearchActivity , true)
            }
        } ?:run{
            (application as WeatherApplication).loadInterAd()
        }
    }
}
