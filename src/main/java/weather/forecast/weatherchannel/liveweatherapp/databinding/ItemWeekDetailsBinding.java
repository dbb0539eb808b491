package weather.forecast.weatherchannel.liveweatherapp.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * One daily detail row inside rootView. tempDailyDetail and timeDailyDetail are both TextViews, so
 * swapping them in the constructor still compiles.
 */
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
}
