/*
 * Narrows the return type of Glide's RequestOptions builder methods to GlideOptions, so a chain of
 * option calls keeps this type from start to end. Every method delegates to the superclass and
 * casts the result, and the class adds no state beyond what RequestOptions holds.
 */
package weather.forecast.weatherchannel.liveweatherapp;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions {
    /**
     * Each cast below succeeds only if the superclass call hands back a GlideOptions; any other
     * RequestOptions instance would make the cast throw ClassCastException.
     */
    @Override
    public final GlideOptions clone() {
        return (GlideOptions)super.clone();
    }

    /**
     * Merges the settings of the given options through the superclass and returns the result as
     * GlideOptions, so the chain can continue without a cast by the caller.
     */
    public final GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions)super.apply(options);
    }

    @Override
    public final GlideOptions autoClone() {
        return (GlideOptions)super.autoClone();
    }

    @Override
    public final GlideOptions decode(Class decodeClass) {
        return (GlideOptions)super.decode(decodeClass);
    }

    @Override
    public final GlideOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideOptions)super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public final GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions)super.downsample(strategy);
    }

    @Override
    public final GlideOptions lock() {
        return (GlideOptions)super.lock();
    }

    @Override
    public final GlideOptions override(int width, int height) {
        return (GlideOptions)super.override(width, height);
    }

    @Override
    public final GlideOptions priority(Priority priority) {
        return (GlideOptions)super.priority(priority);
    }

    @Override
    public final GlideOptions set(Option option, Object value) {
        return (GlideOptions)super.set(option, value);
    }

    @Override
    public final GlideOptions signature(Key key) {
        return (GlideOptions)super.signature(key);
    }

    @Override
    public final GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions)super.skipMemoryCache(skip);
    }

    @Override
    public final GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions)super.useAnimationPool(flag);
    }
}
