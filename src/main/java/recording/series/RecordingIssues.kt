@file:JvmName("RecordingIssues")

package recording.series

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants

/** Logs a recording call made in a state that does not allow it; the caller carries on. */
fun reportIllegalState(message: String) {
    Logger2.getInstance().log("RecordingStorage", EventConstants.LogLevel.ERROR, message)
}
