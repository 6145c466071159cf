package app.startup.tasks

import android.app.Activity
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.common.ConnectionResult
import com.symerex.client.connect.core.sequencer.tasks.PlayServicesStatusReceiver
import rx.Observable
import rx.Subscriber

class PlayServicesSubscriber(val task: PlayServicesCheckTask, val activity: Activity) : Observable.OnSubscribe<Boolean> {

    override fun call(subscriber: Subscriber<in Boolean>) {
        val appContext = activity.applicationContext

        // When the check already passes, emit true and complete without registering a receiver or
        // showing a dialog.
        if (task.apiAvailability.isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS) {
            subscriber.onNext(true)
            subscriber.onCompleted()
            return
        }

        // Create and setup the broadcast receiver along with the filter
        val filter = IntentFilter("com.symerex.mobiconnect.PLAY_SERVICES_STATUS_UPDATE")
        // The receiver is registered before the dialog is shown, so a status broadcast sent while
        // the dialog is up still reaches the subscriber.
        val broadcastReceiver = PlayServicesStatusReceiver(this, appContext, subscriber)
        LocalBroadcastManager.getInstance(appContext).registerReceiver(broadcastReceiver, filter)

        // Create an alert dialog that notifies the user that their Google Play Services are out of
        // date. This will kick them out to the Play Store so that they are able to update their app
        val errorCode = task.apiAvailability.isGooglePlayServicesAvailable(appContext)
        val playServicesDialog = task.apiAvailability.getErrorDialog(activity, errorCode,
                9000)
        // The dialog cannot be cancelled, so it only closes through its own buttons, and each
        // close triggers the dismiss listener.
        playServicesDialog.setCancelable(false)
        playServicesDialog.setOnDismissListener(PlayServicesDismissListener(this, errorCode, subscriber))
        playServicesDialog.show()
    }
}
