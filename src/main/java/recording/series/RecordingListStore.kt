package recording.series

import com.symerex.client.connect.core.recording.ManageRecordingsModel
import com.symerex.client.rest.data.Recording
import rx.functions.Action1

/**
 * Stores a List<Recording> instance in the model under the wrapped [type].
 */
class RecordingListStore(
        private val model: ManageRecordingsModel,
        private val type: ManageRecordingsModel.RecordingType) : Action1<List<Recording>> {

    override fun call(lst: List<Recording>) {
        // Replaces any list already stored for this type. Other types are left alone.
        model.recordingsByType[type] = lst
    }
}
