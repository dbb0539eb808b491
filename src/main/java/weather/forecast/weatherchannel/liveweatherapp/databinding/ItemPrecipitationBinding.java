package weather.forecast.weatherchannel.liveweatherapp.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * One precipitation row. tvChance, tvTime and tvVolume are all TextViews, so swapping their
 * constructor arguments still compiles.
 */
public final class ItemPrecipitationBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivRain;

  @NonNull
  public final TextView tvChance;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVolume;

  public ItemPrecipitationBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRain,
      @NonNull TextView tvChance, @NonNull TextView tvTime, @NonNull TextView tvVolume) {
    this.rootView = rootView;
    this.ivRain = ivRain;
    this.tvChance = tvChance;
    this.tvTime = tvTime;
    this.tvVolume = tvVolume;
  }
}
