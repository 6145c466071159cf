/*
 * Maps a recording to a Single that emits a list starting with the given content. When the
 * recording is non-null and playable, that recording is added after it, converted to ContentData.
 */
package app.ondemand

import app.recents.ChannelRouter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.Recording
import java.util.ArrayList
import rx.Single
import rx.functions.Func1

class RecordingContentMapper internal constructor(private val contentData: ContentData) : Func1<Recording, Any> {

    override fun call(recording: Recording?): Any {
        val contentDataList = ArrayList<ContentData>()
        contentDataList.add(contentData)

        // A null or unplayable recording yields a one-item list holding only the content.
        if (recording != null && RecordingUtils.isPlayable(recording)) {
            // convert the recording to ContentData and add it to the returned list
            contentDataList.add(ChannelRouter.fromIndividualRecording(recording))
        }

        return Single.just(contentDataList)
    }
}
