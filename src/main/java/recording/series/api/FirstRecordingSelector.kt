package recording.series.api

import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.Recording
import rx.functions.Func1

/** The first recording of a recordings answer; fails when there is none. */
object FirstRecordingSelector : Func1<GuideAPI.RecordingsResponse, Recording> {
    override fun call(response: GuideAPI.RecordingsResponse): Recording =
        response.recordings?.recording?.firstOrNull()
            ?: throw NoSuchElementException("No recording in the response")
}
