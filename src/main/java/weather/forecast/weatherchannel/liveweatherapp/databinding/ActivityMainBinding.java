package weather.forecast.weatherchannel.liveweatherapp.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Holds the main screen's bottom navigation, search icon and search text view. All three must be
 * non-null when constructed.
 */
public final class ActivityMainBinding {
  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final MaterialTextView mainSearchView;

  public ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull ImageView ivSearch,
      @NonNull MaterialTextView mainSearchView) {
    this.bottomNavigation = bottomNavigation;
    this.ivSearch = ivSearch;
    this.mainSearchView = mainSearchView;
  }

}
