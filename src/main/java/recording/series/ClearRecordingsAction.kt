/*
 * Empties the model's per-type recordings map each time it is called; the subscription argument is
 * not used.
 */
package recording.series

import com.symerex.client.connect.core.recording.ManageRecordingsModel
import rx.Subscription
import rx.functions.Action1

class ClearRecordingsAction(private val model: ManageRecordingsModel) : Action1<Subscription> {

    override fun call(subscription: Subscription) {
        model.recordingsByType.clear()
    }
}
