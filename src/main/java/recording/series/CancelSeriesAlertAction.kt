/*
 * Shows a yes/no alert about cancelling a series recording and hands the given confirm action to a
 * CancelConfirmListener, so that action runs only on the positive button.
 */
package recording.series

import app.toast.alert.GenericAlert
import com.ncc.tv.platform.R
import rx.functions.Action0
import rx.functions.Action1

object CancelSeriesAlertAction : Action1<Action0> {

    override fun call(onConfirm: Action0) {
        GenericAlert.Builder().apply {
            titleId = R.string.cancel_series_recording_alert_title
            messageId = R.string.cancel_series_recording_alert_message
            setButtonTextIds(R.string.rec_alert_yes, -1 /* Unused */, R.string.rec_alert_no)
            useZoomableButton = true
            buttonListener = CancelConfirmListener(onConfirm)
            show3()
        }
    }
}
