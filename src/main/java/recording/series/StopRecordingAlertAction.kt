package recording.series

import com.ncc.tv.platform.R
import rx.functions.Action0
import rx.functions.Action1

/**
 * shows an alert that asks if you are sure you want to stop the active recording. The [doStop]
 * [Action0] is handed to the button listener from [AlertDialogs].
 */
class StopRecordingAlertAction(
        private val dialogs: AlertDialogs,
        private val item: RecordingItem) : Action1<Action0> {

    override fun call(doStop: Action0) {
        dialogs.alertBuilder(item).apply {
            title = R.string.stop_recording_alert_title
            message = R.string.stop_recording_alert_message
            // Only the yes and no buttons get text.
            setButtonTextIds(R.string.rec_alert_yes, -1 /* Unused */, R.string.rec_alert_no)
            useZoomableButton = true
            // doStop is given to the dialogs' button listener instead of being called here.
            onDismissListener = dialogs.buttonListener(doStop, item)
            // The user has to pick a button to close the alert.
            setCancelOnTouchOutside(false)
            show3()
        }
    }
}
