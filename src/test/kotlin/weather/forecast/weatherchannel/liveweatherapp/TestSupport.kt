package weather.forecast.weatherchannel.liveweatherapp

import android.content.Context
import android.os.Looper
import android.util.Log
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.junit.After
import org.koin.androidx.workmanager.factory.KoinWorkerFactory
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import weather.forecast.weatherchannel.liveweatherapp.db.WeatherDatabase
import java.util.concurrent.Executor

/** Robolectric makes a new Application for every test but keeps static state: undo Koin and WorkManager. */
abstract class AppTest {
    @After fun resetStatics() {
        GlobalContext.getOrNull()?.getOrNull<WeatherDatabase>()?.close()
        stopKoin()
        TestWorkManager.reset()
    }
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done]: network, Room and workers finish on other threads. */
fun idleUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    idleMain()
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        idleMain()
    }
    return done()
}

/** What work-testing's WorkManagerTestInitHelper does (work-testing is not served): direct executors, Koin's worker factory. */
object TestWorkManager {
    private val direct = Executor { it.run() }

    fun init(context: Context): WorkManager {
        reset()
        // Robolectric leaves the process name unset, and WorkManager runs no work outside the main process.
        context.applicationInfo.processName = context.packageName
        val config = Configuration.Builder()
            .setExecutor(direct)
            .setTaskExecutor(direct)
            .setWorkerFactory(KoinWorkerFactory())
            .setMinimumLoggingLevel(Log.DEBUG)
            .build()
        val wm = WorkManagerImpl(context, config, WorkManagerTaskExecutor(config.taskExecutor), true)
        WorkManagerImpl.setDelegate(wm)
        return wm
    }

    /** Waits until the work has finished (CoroutineWorker runs on Dispatchers.Default). */
    fun await(wm: WorkManager, request: WorkRequest): WorkInfo {
        idleUntil { wm.getWorkInfoById(request.id).get().state.isFinished }
        return wm.getWorkInfoById(request.id).get()
    }

    /** Closes and forgets every WorkManager instance (Koin's workManagerFactory() made one in Application.onCreate). */
    fun reset() {
        val fields = listOf("sDefaultInstance", "sDelegatedInstance")
            .map { WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true } }
        fields.mapNotNull { it.get(null) as WorkManagerImpl? }.distinct().forEach { it.workDatabase.close() }
        fields.forEach { it.set(null, null) }
    }
}
