/*
 * The check runs inside defer, so the clock is read when the Completable is subscribed, not when
 * it is built. The timestamp moves only after a refresh completes, so a failed refresh leaves the
 * list counted as stale and the next call tries again.
 */
package app.mobile.platform.core.connect.recording

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.recording.RecordingManager
import rx.Completable

/**
 * Decides when the recordings list is fetched again: a forced refresh always runs, any other one only
 * when the list is older than [minIntervalMillis].
 */
class RecordingsRefreshPolicyHandler @JvmOverloads constructor(
        private val minIntervalMillis: Long = DEFAULT_MIN_INTERVAL_MILLIS) {

    @Volatile
    private var lastRefreshMillis = 0L

    fun refreshRecordings(force: Boolean, reason: String): Completable = Completable.defer {
        val now = System.currentTimeMillis()
        // With the default of 300000 ms, a call 200000 ms after the last completed refresh is
        // skipped, and a call at 300000 ms runs. Because the timestamp starts at 0, the first call
        // runs.
        if (!force && now - lastRefreshMillis < minIntervalMillis) {
            Logger2.getInstance().log(TAG, LogLevel.DEBUG, "recordings are fresh, skipping refresh ({})", reason)
            Completable.complete()
        } else {
            Logger2.getInstance().log(TAG, LogLevel.INFO, "refreshing recordings ({})", reason)
            RecordingManager.repository.refreshRecordings()
                    .doOnCompleted { lastRefreshMillis = System.currentTimeMillis() }
        }
    }

    companion object {
        private const val TAG = "RecordingsRefresh"
        const val DEFAULT_MIN_INTERVAL_MILLIS = 5 * 60 * 1000L
    }
}
