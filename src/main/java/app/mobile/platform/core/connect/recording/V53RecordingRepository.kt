package app.mobile.platform.core.connect.recording

import recording.series.RecordingRepository
import recording.series.RecordingSyncRepository
import recording.series.api.GuideApiWrapper
import recording.series.storage.RecordingStorage

/**
 * The recording repository used when the v5.3 recording endpoint is switched on
 * (RecordingManager.useRecordingEndpointV53, which the guide API wrapper reads): it keeps the
 * recordings in the storage in step with the server like [RecordingSyncRepository].
 */
class V53RecordingRepository(api: GuideApiWrapper, storage: RecordingStorage) :
        RecordingRepository by RecordingSyncRepository(api, storage)
