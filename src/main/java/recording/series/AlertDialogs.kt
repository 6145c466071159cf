package recording.series

import app.logging.Logger2
import app.toast.alert.AlertBase
import app.toast.alert.GenericAlert
import com.symerex.client.connect.core.log.event.EventConstants
import rx.functions.Action0

/**
 * Builds the yes/no alerts about a recording, and resets the alert state.
 */
class AlertDialogs {

    /**
     * Settings of one recording alert: [title] and [message] are string resource ids, [onDismissListener] gets the
     * button the user picked.
     */
    class RecordingAlertBuilder(val item: RecordingItem) {
        var title: Int = -1
        var message: Int = -1
        var useZoomableButton: Boolean = false
        var onDismissListener: AlertBase.ButtonListener? = null
        private var positiveTextId = -1
        private var neutralTextId = -1
        private var negativeTextId = -1
        private var cancelOnTouchOutside = true

        fun setButtonTextIds(positiveTextId: Int, neutralTextId: Int, negativeTextId: Int) {
            this.positiveTextId = positiveTextId
            this.neutralTextId = neutralTextId
            this.negativeTextId = negativeTextId
        }

        fun setCancelOnTouchOutside(cancelOnTouchOutside: Boolean) {
            this.cancelOnTouchOutside = cancelOnTouchOutside
        }

        /** Builds the alert and shows it on the activity in front. */
        fun show3() {
            Logger2.getInstance().log("AlertDialogs", EventConstants.LogLevel.DEBUG, "Recording alert for {}", item)
            val builder = GenericAlert.Builder()
            builder.titleId = title
            builder.messageId = message
            builder.setButtonTextIds(positiveTextId, neutralTextId, negativeTextId)
            builder.useZoomableButton = useZoomableButton
            builder.buttonListener = onDismissListener
            builder.setCancelOnTouchOutside(cancelOnTouchOutside)
            builder.buildAndShow()
        }
    }

    fun alertBuilder(item: RecordingItem): RecordingAlertBuilder = RecordingAlertBuilder(item)

    /** Listener that runs [positiveAction] when the user confirms (the positive button) about [item]. */
    fun buttonListener(positiveAction: Action0, item: RecordingItem): AlertBase.ButtonListener =
        AlertBase.ButtonListener { which ->
            Logger2.getInstance().log("AlertDialogs", EventConstants.LogLevel.DEBUG, "Recording alert button {} for {}", which, item)
            CancelConfirmListener(positiveAction).onDialogButtonClicked(which)
        }

    companion object {
        /** Clears the alert state (see [AlertBase.resetDialog]). */
        @JvmStatic
        fun resetDialog() {
            AlertBase.resetDialog()
        }
    }
}
