package weather.forecast.weatherchannel.liveweatherapp

import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import weather.forecast.weatherchannel.liveweatherapp.ui.home.HomeRepository
import weather.forecast.weatherchannel.liveweatherapp.utils.ResponseResult

@RunWith(RobolectricTestRunner::class)
class ScratchSearchProbe : AppTest() {
    @Test fun probe() = runBlocking {
        val repository = GlobalContext.get().get<HomeRepository>()
        val s = java.net.ServerSocket(0); val port = s.localPort; s.close()
        System.setProperty("https.proxyHost", "127.0.0.1"); System.setProperty("https.proxyPort", "$port")
        val r = repository.cityWeather("Paris")
        System.clearProperty("https.proxyHost"); System.clearProperty("https.proxyPort")
        println("PROBE proxy: " + (if (r is ResponseResult.Failure) "${r.error.javaClass} :: ${r.error.message}" else "success"))
        try { java.net.Socket("127.0.0.1", port) } catch (e: Exception) { println("PROBE direct: ${e.javaClass} :: ${e.message}") }
        try { java.net.InetAddress.getByName("nohost.invalid") } catch (e: Exception) { println("PROBE dns: ${e.javaClass} :: ${e.message}") }
        val r2 = repository.cityWeather("Nowhere Town")
        println("PROBE unknown: " + (if (r2 is ResponseResult.Failure) "${r2.error.javaClass} :: ${r2.error.message}" else "success"))
    }
}
