/*
 * Provides one shared completion listener for Boolean tasks; its callback reads the success flag
 * and attaches another empty completion listener.
 */
package weather.forecast.weatherchannel.liveweatherapp.utils

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object FirebaseUtilListener : OnCompleteListener<Boolean> {


    override fun onComplete(task: Task<Boolean>) {
        task.isSuccessful
        task.addOnCompleteListener { }
    }

}
