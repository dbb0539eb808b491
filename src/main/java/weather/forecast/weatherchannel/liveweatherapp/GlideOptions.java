package weather.forecast.weatherchannel.liveweatherapp;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chaining methods cast the parent's result back to GlideOptions, so a chain
 * started here keeps this type. If the parent ever returns another class, the cast throws
 * ClassCastException.
 */
public final class GlideOptions extends RequestOptions {
    @Override
    public final BaseRequestOptions clone() {
        // The cast depends on the clone keeping the runtime class GlideOptions.
        return (GlideOptions)super.clone();
    }

    public final GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions)super.apply(options);
    }

    @Override
    public final BaseRequestOptions autoClone() {
        return (GlideOptions)super.autoClone();
    }

    @Override
    public final BaseRequestOptions decode(Class decodeClass) {
        return (GlideOptions)super.decode(decodeClass);
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions)super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions)super.downsample(strategy);
    }

    @Override
    public final BaseRequestOptions lock() {
        // Sets the lock flag on this instance and returns the same object. No copy is made.
        isLocked = true;
        return this;
    }

    @Override
    public final BaseRequestOptions override(int width, int height) {
        return (GlideOptions)super.override(width, height);
    }

    @Override
    public final BaseRequestOptions priority() {
        return (GlideOptions)super.priority();
    }

    @Override
    public final BaseRequestOptions set(Option option, Object value) {
        return (GlideOptions)super.set(option, value);
    }

    @Override
    public final BaseRequestOptions signature(Key key) {
        return (GlideOptions)super.signature(key);
    }

    @Override
    public final BaseRequestOptions skipMemoryCache() {
        return (GlideOptions)super.skipMemoryCache();
    }

    @Override
    public final BaseRequestOptions useAnimationPool() {
        return (GlideOptions)super.useAnimationPool();
    }
}
