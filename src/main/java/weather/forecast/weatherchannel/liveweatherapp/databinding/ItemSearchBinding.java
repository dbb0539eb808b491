package weather.forecast.weatherchannel.liveweatherapp.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * One search row with two icons and three texts. rootView and searchContainer are both
 * ConstraintLayouts in separate fields, so swapping those arguments still compiles.
 */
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
}
