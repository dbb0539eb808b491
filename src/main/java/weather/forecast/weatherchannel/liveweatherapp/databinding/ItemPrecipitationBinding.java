/*
 * Binds one precipitation list item: inflate creates the item_precipitation layout, and bind finds
 * its rain icon and its chance, time and volume text views by ID and wraps them with the
 * LinearLayout root. Both inflate overloads end in bind, so missing views are reported the same
 * way whichever entry point is used.
 */
package weather.forecast.weatherchannel.liveweatherapp.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import weather.forecast.weatherchannel.liveweatherapp.R;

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

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrecipitationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrecipitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters, with attachToRoot false. When attachToParent is
    // true the view is added explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_precipitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrecipitationBinding bind(@NonNull View rootView) {
    // Lookups run in the order ivRain, tvChance, tvTime, tvVolume, and id keeps the ID being
    // tried. For example, if tvTime is missing, the exception names tvTime's resource and tvVolume
    // is never looked up.
    int id;
    missingId: {
      id = R.id.ivRain;
      ImageView ivRain = rootView.findViewById(id);
      if (ivRain == null) {
        break missingId;
      }

      id = R.id.tvChance;
      TextView tvChance = rootView.findViewById(id);
      if (tvChance == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvVolume;
      TextView tvVolume = rootView.findViewById(id);
      if (tvVolume == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ItemPrecipitationBinding((LinearLayout) rootView, ivRain, tvChance, tvTime, tvVolume);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
