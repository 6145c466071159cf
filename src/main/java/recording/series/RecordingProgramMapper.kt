/*
 * Turns a program response into a stream of recording items, one per recording in the given list
 * and in list order.
 */
package recording.series

import app.recents.toRecordingItem
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.ProgramResponse
import com.symerex.client.rest.data.Recording
import rx.Observable
import rx.functions.Func1
import rx.internal.operators.OnSubscribeFromIterable

/**
 * Zips together a list of [Recording] instances with the programs for those recordings.
 */
class RecordingProgramMapper(private val recordings: List<Recording>) : Func1<ProgramResponse, Observable<RecordingItem>> {

    override fun call(response: ProgramResponse): Observable<RecordingItem> {
        val map = HashMap<String, ProgramData>()

        // Indexes programs by id for lookup; if two programs share an id, the later one replaces
        // the earlier one.
        response.programs.forEach { map[it.id] = it }

        return Observable.unsafeCreate(OnSubscribeFromIterable(recordings
                .map {
                    // A recording whose program_id matches no program passes null to
                    // toRecordingItem.
                    it.toRecordingItem(map[it.program_id])
                }))
    }
}
