package app.startup.tasks

import android.app.Activity
import app.content.loader.DeviceInfo2
import app.content.loader.rx.DefaultSubscriber
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Task checks if required Google Play Services are available. If they are out of date or missing then
 * it notifies the user. If the user accepts they will be helped to update Google Play Services.
 * Otherwise the task reports an error
 */
class PlayServicesCheckTask(val activity: Activity,
                            val deviceInfo: DeviceInfo2
): ContextTask(activity.applicationContext) {

    /**
     * Shared instance. The subscriber and dismiss listener reach it through this task.
     */
    val apiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()

    /**
     * TVs and devices marked unsupported skip the check entirely. Otherwise the task counts as
     * done only when the service reports SUCCESS.
     */
    override fun isCompleted(): Boolean {
        // If the device is a TV or does not support Google Play Services then this task does
        // not need to be run
        if (deviceInfo.isTv() || deviceInfo.isPlayServicesUnsupported()) {
            return true
        } else {
            // if the device supports Google Play Services, check to see if they are available
            return apiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        }
    }

    /**
     * Run a check to determine if Google Play Services are available, prompting the user to
     * update them if they are not. If they are available then set this task as complete
     */
    fun verifyPlayServices() {
        val listener = Observable.create(PlayServicesSubscriber(this, activity))

        // Results are handled on the main thread, where the task is completed, failed or
        // restarted.
        listener.observeOn(AndroidSchedulers.mainThread()).subscribe(object : DefaultSubscriber<Boolean>() {
            // Reached when the dismiss listener finds the error not user-resolvable. Failing the
            // task ends startup.
            override fun onError(e: Throwable) {
                Logger2.getLog().log("Startup Sequence", LogLevel.ERROR, "Unrecoverable Google Play Services Error, closing application...")
                taskError(e)
            }

            // A false or null value starts a fresh check with a new Observable. Each round that is
            // still unresolved registers another receiver and shows another dialog.
            override fun onNext(value: Boolean?) {
                if (value == true) {
                    Logger2.getLog().log("Startup Sequence", LogLevel.DEBUG,
                            "Google Play Services have been verified, task taskComplete")

                    taskComplete()
                } else {
                    Logger2.getLog().log("Startup Sequence", LogLevel.DEBUG,
                            "Google Play Services have NOT been verified.Attempting to verify...")

                    // If Google Play Services were not verified then call verify play services again
                    // to recheck the base step
                    verifyPlayServices()
                }
            }
        })
    }

    override fun execute() {
        verifyPlayServices()
    }

}
