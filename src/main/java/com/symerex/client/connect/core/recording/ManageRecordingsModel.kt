package com.symerex.client.connect.core.recording

import app.client.core.common.feature.recording.api.RecordingListMapper
import com.symerex.client.rest.data.Recording
import recording.series.ClearRecordingsAction
import recording.series.RecordingListStore
import recording.series.api.GuideApiWrapper
import rx.Completable

/**
 * The lists of the recordings screen: the profile's recordings of each [RecordingType], loaded from
 * the guide service.
 */
class ManageRecordingsModel(private val api: GuideApiWrapper) {

    /** The lists of the screen, with the recording status the service filters them by. */
    enum class RecordingType(val status: String) {
        RECORDED("recorded"),
        SCHEDULED("scheduled")
    }

    val recordingsByType: MutableMap<RecordingType, List<Recording>> = LinkedHashMap()

    /** Loads the list of one type, replacing the one stored. */
    fun load(type: RecordingType): Completable =
        api.guideAPI.getListSingleRecording(api.accountId(), api.profileId(), type.status,
            null, null, null, null, null, null, false)
            .map(RecordingListMapper.INSTANCE)
            .doOnNext(RecordingListStore(this, type))
            .toCompletable()

    /** Clears every list, then loads them all again. */
    fun loadAll(): Completable =
        Completable.merge(RecordingType.values().map { load(it) })
            .doOnSubscribe(ClearRecordingsAction(this))

    fun getRecordings(type: RecordingType): List<Recording> = recordingsByType[type] ?: emptyList()
}
