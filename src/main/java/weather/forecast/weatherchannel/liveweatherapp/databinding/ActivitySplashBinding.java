/*
 * Holds the splash screen's image view and progress bar. It has no inflate, bind or root accessor,
 * so the caller must find the views and pass them in itself.
 */
package weather.forecast.weatherchannel.liveweatherapp.databinding;

import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ActivitySplashBinding {
  @NonNull
  public final ImageView ivSplash;

  @NonNull
  public final ProgressBar pbSplash;

  public ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivSplash,
      @NonNull ProgressBar pbSplash) {
    this.ivSplash = ivSplash;
    this.pbSplash = pbSplash;
  }

}
