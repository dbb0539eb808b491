/*
 * Binds one search list item: it inflates item_search or takes an existing view, finds six views
 * by ID and keeps them with the ConstraintLayout root. The six are the city condition icon, the
 * delete icon, an inner container, and the date, search and temperature texts. Both inflate
 * overloads share bind, the only place lookups happen. Adding a view to the layout therefore needs
 * a matching field, constructor argument and lookup step here.
 */
package weather.forecast.weatherchannel.liveweatherapp.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import weather.forecast.weatherchannel.liveweatherapp.R;

public final class ItemSearchBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCityCondition;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ConstraintLayout searchContainer;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvTempCity;

  public ItemSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCityCondition, @NonNull ImageView ivDelete,
      @NonNull ConstraintLayout searchContainer, @NonNull TextView tvDate,
      @NonNull TextView tvSearch, @NonNull TextView tvTempCity) {
    this.rootView = rootView;
    this.ivCityCondition = ivCityCondition;
    this.ivDelete = ivDelete;
    this.searchContainer = searchContainer;
    this.tvDate = tvDate;
    this.tvSearch = tvSearch;
    this.tvTempCity = tvTempCity;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false. An explicit addView follows only when attachToParent is
    // true, and parent must be non-null then.
    View root = inflater.inflate(R.layout.item_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchBinding bind(@NonNull View rootView) {
    // On the first null lookup, control leaves the labelled block with id still set to the missing
    // view's ID, which getResourceName turns into the message. For example, a layout without
    // ivDelete fails naming ivDelete before searchContainer is ever tried.
    int id;
    missingId: {
      id = R.id.ivCityCondition;
      ImageView ivCityCondition = rootView.findViewById(id);
      if (ivCityCondition == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      ConstraintLayout searchContainer = rootView.findViewById(id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tvTempCity;
      TextView tvTempCity = rootView.findViewById(id);
      if (tvTempCity == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new ItemSearchBinding((ConstraintLayout) rootView, ivCityCondition, ivDelete, searchContainer, tvDate, tvSearch, tvTempCity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
