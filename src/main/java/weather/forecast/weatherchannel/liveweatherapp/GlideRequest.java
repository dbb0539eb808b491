/*
 * Wraps Glide's RequestBuilder so request-building calls return the app's GlideRequest. Each
 * method calls the superclass version and casts the result to GlideRequest. Many of them still
 * declare a wider return type, RequestBuilder or BaseRequestOptions, so a caller chaining on those
 * results sees only the wider type's methods unless it casts again.
 */
package weather.forecast.weatherchannel.liveweatherapp;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public final class GlideRequest<TranscodeType> extends RequestBuilder {
    /**
     * Hands the Glide instance, the owning RequestManager, the class of result to produce and the
     * Context straight to RequestBuilder; nothing else is set up here.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder addListener(@Nullable RequestListener listener) {
        return (GlideRequest)super.addListener(listener);
    }

    @NonNull
    @CheckResult
    public final GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions options) {
        return (GlideRequest)super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> clone() {
        return (GlideRequest)super.clone();
    }

    /**
     * From here on the declared return type is BaseRequestOptions even though the value is cast to
     * GlideRequest. A caller that needs GlideRequest or RequestBuilder methods on the result, such
     * as load, must cast it again.
     */
    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions decode(@NonNull Class decodeClass) {
        return (GlideRequest)super.decode(decodeClass);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest)super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest)super.downsample(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions lock() {
        return (GlideRequest)super.lock();
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions optionalCenterCrop() {
        return (GlideRequest)super.optionalCenterCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions optionalCenterInside() {
        return (GlideRequest)super.optionalCenterInside();
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions optionalFitCenter() {
        return (GlideRequest)super.optionalFitCenter();
    }

    @Override
    @NonNull
    public final BaseRequestOptions override(int width, int height) {
        return (GlideRequest)super.override(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequest)super.priority(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions set(@NonNull Option option, @NonNull Object value) {
        return (GlideRequest)super.set(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public final BaseRequestOptions signature(@NonNull Key key) {
        return (GlideRequest)super.signature(key);
    }

    @Override
    @NonNull
    public final BaseRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequest)super.skipMemoryCache(skip);
    }

    @Override
    @NonNull
    public final RequestBuilder load(@Nullable String string) {
        // Null is allowed by the annotation.
        return (GlideRequest)super.load(string);
    }

    @Override
    @NonNull
    public final RequestBuilder load(@Nullable Object model) {
        return (GlideRequest)super.load(model);
    }

    @Override
    @NonNull
    public final BaseRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequest)super.useAnimationPool(flag);
    }
}
