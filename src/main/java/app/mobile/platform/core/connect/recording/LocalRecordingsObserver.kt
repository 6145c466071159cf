package app.mobile.platform.core.connect.recording

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Observer

/**
 * Follows the recordings the repository keeps on the device, so that the latest list is at hand and
 * every change is logged.
 */
class LocalRecordingsObserver private constructor() : Observer<Any?> {

    /** The last list (or value) the repository published. */
    @Volatile
    var latest: Any? = null
        private set

    override fun onNext(recordings: Any?) {
        latest = recordings
        val count = (recordings as? Collection<*>)?.size
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "local recordings updated ({} items)", count ?: "?")
    }

    override fun onCompleted() {
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "local recordings stream ended")
    }

    override fun onError(error: Throwable) {
        Logger2.getInstance().log(TAG, LogLevel.ERROR, "local recordings failed: {}", error.toString())
    }

    companion object {
        private const val TAG = "LocalRecordings"

        @JvmField
        val INSTANCE = LocalRecordingsObserver()
    }
}
