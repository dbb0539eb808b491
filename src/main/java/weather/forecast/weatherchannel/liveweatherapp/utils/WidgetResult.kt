package weather.forecast.weatherchannel.liveweatherapp.utils

/**
 * Same three states as ResponseResult, and Failure fits any WidgetResult<T> through Nothing.
 */
sealed class WidgetResult<out T> {

    class Loading<out T> : WidgetResult<T>()

    class Success<out T>(
        val data: T
    ) : WidgetResult<T>()

    class Failure(
        val error: Throwable
    ) : WidgetResult<Nothing>()

}
