package recording.series

import app.util.csv
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.rest.data.ProgramResponse
import rx.Observable
import rx.functions.Func1

/** Fetches the programs of one chunk of program ids from the guide service. */
object ContentDataMapper : Func1<List<String>, Observable<ProgramResponse>> {
    override fun call(programIds: List<String>): Observable<ProgramResponse> =
        RecordingManager.api.guideAPI.getProgramsByIds(programIds.csv())
}
