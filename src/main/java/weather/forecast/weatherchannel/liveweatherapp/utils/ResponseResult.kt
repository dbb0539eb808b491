package weather.forecast.weatherchannel.liveweatherapp.utils

/**
 * Three-state result whose Failure uses Nothing, so it fits any ResponseResult<T>.
 */
sealed class ResponseResult<out T> {

    class Loading<out T> : ResponseResult<T>()

    class Success<out T>(
        val data: T
    ) : ResponseResult<T>()

    class Failure(
        val error: Throwable
    ) : ResponseResult<Nothing>()

}
