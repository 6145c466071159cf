/*
 * Picks the start-over playback choices for one program. The content's children and the recordings
 * under its id are sorted into the model by type. Each type's group is then reduced, and the
 * groups are joined in ContentTypeComparator order. Nothing here clears the model first, so
 * entries left from earlier use also appear in the result.
 */
package app.ondemand

import app.recents.ChannelRouter
import app.content.ContentChecker
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.VideoOnDemandData
import app.common.CollectionUtils
import rx.Observable
import rx.functions.Func1
import rx.internal.util.ScalarSynchronousObservable

class StartOverContentMapper internal constructor(
    private val model: StartOverPlaybackOptionModel,
    private val programData: ProgramData
) : Func1<ContentData, Any> {

    override fun call(content: ContentData): Observable<List<ContentData>> {
        var retList: MutableList<ContentData> = mutableListOf()

        val channelId = programData.channel_id
        val contents = content.getChildren()
        // With no children the result is empty at once, and recordings are never looked at.
        if (CollectionUtils.isNullOrEmpty(contents)) {
            return ScalarSynchronousObservable.create(emptyList<ContentData>())
        }

        // group the shared ref's programs and VODs by start over option type
        for (contentData in contents) {
            // An available program child on the same channel (case ignored, so "abc" matches
            // "ABC") never reaches the VOD check because of the continue. Programs on other
            // channels do fall through to it.
            if ("program" == contentData.refType
                && channelId.equals(contentData.programData.channel_id, ignoreCase = true)
                && ContentChecker.isAvailable(contentData)
            ) {
                // Because && binds tighter than ||, a start-over-enabled program qualifies even
                // when it is not past, while a past one needs catch-up enabled.
                if (contentData.isPast() && contentData.isCatchUpEnabled() || contentData.isStartOverEnabled()) {
                    model.addContent(StartOverPlaybackOptionModel.ContentType.REPLAY, contentData)
                }
                continue
            }
            if (contentData.isVod()) {
                model.addContent(StartOverPlaybackOptionModel.ContentType.VOD, contentData)
            }
        }

        // add the recordings of the same channel
        for (recording: Recording in RecordingUtils.getRecordings(content.id)) {
            if (channelId.equals(recording.channel_id, ignoreCase = true)) {
                if (RecordingUtils.isPlayable(recording)) {
                    // Playable recordings on the program's channel are filed as completed or
                    // ongoing by their state.
                    val type = if (RecordingUtils.isCompleted(recording)) {
                        StartOverPlaybackOptionModel.ContentType.COMPLETED_RECORDING
                    } else {
                        StartOverPlaybackOptionModel.ContentType.ONGOING_RECORDING
                    }
                    model.addContent(type, ChannelRouter.fromIndividualRecording(recording))
                }
            }
        }

        val ordersToTry = model.contentMap.keys.sortedWith(StartOverPlaybackOptionModel.ContentTypeComparator())

        for (orderType in ordersToTry) {
            var itemsToAdd: List<ContentData> = model.contentMap[orderType] ?: emptyList()
            // Groups of one are kept as they are, and a larger group collapses to one item only
            // when all its ratings agree.
            if (itemsToAdd.size != 1 && itemsToAdd.isNotEmpty()) {
                var isNullItem = false
                var parentalRatingChecker = ""
                for (contentitem in itemsToAdd) {
                    val programInfo: ProgramData? = contentitem.programData
                    // Program data is tried first, then recording data, then VOD data; an item
                    // with none of them counts as an empty rating.
                    val rating: String = if (programInfo != null) {
                        programInfo.child_protection_rating
                    } else {
                        val recordingInfo: Recording? = contentitem.recordingData
                        if (recordingInfo != null) {
                            recordingInfo.child_protection_rating
                        } else {
                            val vod: VideoOnDemandData? = contentitem.vodData
                            if (vod != null) vod.child_protection_rating else ""
                        }
                    }
                    // The first rating seeds the checker. Once the checker is non-empty, a
                    // differing rating marks the group as mixed and stops the scan.
                    if (CollectionUtils.isNotEmpty(parentalRatingChecker) && parentalRatingChecker != rating) {
                        isNullItem = true // there are different ratings in the group
                        break
                    } else {
                        parentalRatingChecker = rating
                    }
                }

                if (!isNullItem) {
                    val earliestBeginDateComparator = StartOverPlaybackOptionModel.ContentComparator()
                    // The item kept is the maximum under ContentComparator. For example, three
                    // replays with one shared rating become one item, while two items with
                    // different ratings are both kept.
                    val earlyContent = itemsToAdd.maxWithOrNull(earliestBeginDateComparator)

                    // keep only that item
                    if (earlyContent != null) {
                        itemsToAdd = listOf(earlyContent)
                    } else {
                        itemsToAdd = emptyList()
                    }
                }
            }

            // copy to the return list
            retList.addAll(itemsToAdd)
        }

        return ScalarSynchronousObservable.create(retList)
    }
}
