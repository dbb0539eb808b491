/*
 * Binds the main activity layout: it inflates a new view tree or takes an existing one, looks up
 * the bottom navigation, the search icon and the search text view by ID, and holds them together
 * with the DrawerLayout root. Both inflate overloads go through bind, which is the only place the
 * lookups and the root cast happen. Either entry point therefore fails the same way when the
 * layout lacks a view.
 */
package weather.forecast.weatherchannel.liveweatherapp.databinding;

import android.widget.ImageView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textview.MaterialTextView;

import weather.forecast.weatherchannel.liveweatherapp.R;

public final class ActivityMainBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final MaterialTextView mainSearchView;

  public ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull ImageView ivSearch,
      @NonNull MaterialTextView mainSearchView) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.ivSearch = ivSearch;
    this.mainSearchView = mainSearchView;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated with attachToRoot false, so parent only supplies layout parameters. It is
   * added by hand when attachToParent is true, which throws NullPointerException if parent is null
   * at that point.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id always holds the ID last looked up, so when a lookup returns null and control leaves the
    // block, the error names that first missing view and the remaining lookups are skipped.
    int id;
    missingId: {
      id = R.id.bottomNavigation;
      BottomNavigationView bottomNavigation = rootView.findViewById(id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.mainSearchView;
      MaterialTextView mainSearchView = rootView.findViewById(id);
      if (mainSearchView == null) {
        break missingId;
      }

      // Casts the root to DrawerLayout; a layout whose root is another type fails here with
      // ClassCastException.
      return new ActivityMainBinding((DrawerLayout) rootView, bottomNavigation, ivSearch, mainSearchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
