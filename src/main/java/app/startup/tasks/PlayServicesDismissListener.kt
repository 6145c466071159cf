package app.startup.tasks

import android.content.DialogInterface
import rx.Subscriber

/**
 * Dismiss listener for the Google Play Services error dialog. If the error cannot be resolved by
 * the user, onError is called on the subscriber.
 */
class PlayServicesDismissListener(val verifier: PlayServicesSubscriber,
                                  val errorCode: Int,
                                  val subscriber: Subscriber<in Boolean>
): DialogInterface.OnDismissListener {

    /**
     * A user-resolvable error leaves the subscriber untouched here, so the outcome must come from
     * the status receiver registered in PlayServicesSubscriber.
     */
    override fun onDismiss(di: DialogInterface?) {
        // If the error is not resolvable by the user, onError the subscriber so that
        // startup is terminated
        if (!verifier.task.apiAvailability.isUserResolvableError(errorCode)) {
            subscriber.onError(Exception("This device does not support the appropriate Google Play Service."))
        }
    }
}
