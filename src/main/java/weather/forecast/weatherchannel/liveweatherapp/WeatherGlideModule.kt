package weather.forecast.weatherchannel.liveweatherapp

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module; GlideApp and GlideRequests are generated from it.
 */
@GlideModule
class WeatherGlideModule : AppGlideModule()
