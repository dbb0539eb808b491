/*
 * Makes Glide hand out GlideRequest builders and keep its options as GlideOptions. asDrawable
 * returns a GlideRequest, and setRequestOptions converts any plain RequestOptions before storing
 * it.
 */
package weather.forecast.weatherchannel.liveweatherapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The generated request manager: its requests are GlideRequests and its options GlideOptions.
 */
public class GlideRequests extends RequestManager {
  /**
   * Built by the generated request manager factory; all four arguments go to RequestManager
   * unchanged.
   */
  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  @NonNull
  @CheckResult
  @SuppressWarnings("unchecked")
  public GlideRequest<Drawable> asDrawable() {
    return new GlideRequest<Drawable>(glide, this, Drawable.class, context);
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions toSet) {
    // GlideOptions are stored as they are. Other RequestOptions are applied onto a new
    // GlideOptions, so the stored options always have the generated type.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }
}
