package recording.series

import app.time.Clock
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording

/**
 * Record state of a particular program.
 */
class EpisodeRecordingState(
        val content: ContentData,
        recordingManager: RecordingManager
) {

    val program: ProgramData? = content.program
    val recording: Recording?

    init {
        // A recording already on the content wins. Otherwise it is looked up by program id.
        recording = if (content.recording != null) {
            content.recording
        } else {
            if (program != null) recordingManager.findRecording(program.id) else null
        }

        // From here on, at least one of program or recording is non-null.
        if (program == null && recording == null) {
            throw IllegalStateException("Program and Recording unavailable!: $content")
        }
    }

    /**
     * Whether the episode is being recorded, is scheduled to be recorded, or has not started yet.
     */
    fun isRemovable(): Boolean {
        // When a recording exists, its status decides even if a program is also set.
        if (recording != null) {
            return isActivelyRecording() || "scheduled".equals(recording.recording_status, ignoreCase = true)
        }

        // Without a recording, only a program that has not started yet is removable.
        return if (program != null) {
            program.start_time > Clock.now()
        } else false

    }

    /**
     * Whether the episode is actively being recorded.
     */
    fun isActivelyRecording(): Boolean {
        // Active recordings that end within 5 minutes don't count
        return recording != null
                && RecordingUtils.isRecording(recording)
                && recording.end_time > Clock.now() + 5 * 60
    }
}
