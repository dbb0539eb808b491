/*
 * Binds one row of week details: inflate creates item_week_details, and bind looks up the
 * condition image and the temperature and time text views by ID and wraps them with the
 * LinearLayout root. Both inflate overloads finish in bind, so a layout missing any of the three
 * views fails with NullPointerException naming that view.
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

public final class ItemWeekDetailsBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView conditionDailyDetail;

  @NonNull
  public final TextView tempDailyDetail;

  @NonNull
  public final TextView timeDailyDetail;

  public ItemWeekDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView conditionDailyDetail, @NonNull TextView tempDailyDetail,
      @NonNull TextView timeDailyDetail) {
    this.rootView = rootView;
    this.conditionDailyDetail = conditionDailyDetail;
    this.tempDailyDetail = tempDailyDetail;
    this.timeDailyDetail = timeDailyDetail;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeekDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout parameters and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeekDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_week_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeekDetailsBinding bind(@NonNull View rootView) {
    // Checks run condition, then temperature, then time. id carries the ID just tried, so the
    // thrown message names the first missing view and the later lookups are skipped.
    int id;
    missingId: {
      id = R.id.conditionDailyDetail;
      ImageView conditionDailyDetail = rootView.findViewById(id);
      if (conditionDailyDetail == null) {
        break missingId;
      }

      id = R.id.tempDailyDetail;
      TextView tempDailyDetail = rootView.findViewById(id);
      if (tempDailyDetail == null) {
        break missingId;
      }

      id = R.id.timeDailyDetail;
      TextView timeDailyDetail = rootView.findViewById(id);
      if (timeDailyDetail == null) {
        break missingId;
      }

      // Casting to LinearLayout requires the layout's root to be one; otherwise ClassCastException
      // is thrown.
      return new ItemWeekDetailsBinding((LinearLayout) rootView, conditionDailyDetail, tempDailyDetail, timeDailyDetail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
