package app.playback.trickplay

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.payload.TrickPlayData
import app.time.Clock

/**
 * Keeps positions in seconds and adds offset only when an entry is logged, so the offset is never
 * converted.
 */
class TrickPlayTracker {

    private var eventTime: Long = 0L
    private var playPos: Long = 0L
    private var startPos: Long = 0L
    private var endPos: Long = 0L
    var offset: Long = 0L
    var pauseTime: Long = 0L

    /**
     * Adds the offset to the provided value
     *
     * @param value the provided value
     * @return the value with the offset added in string form
     */
    private fun toOffsetString(value: Long): String {
        return (value + offset).toString()
    }

    /**
     * Converts from milliseconds to seconds
     *
     * @param value the milliseconds to be converted
     * @return the provided value converted from milliseconds to seconds
     */
    private fun toSeconds(value: Long): Long {
        // Only positive values are divided, with truncation: 90500 ms becomes 90 s. Zero and
        // negative values pass through unchanged.
        var `val` = value
        // Convert milliseconds to seconds
        if (`val` > 0) {
            `val` /= 1000
        }
        return `val`
    }

    fun logPause() {
        Logger2.getLog().trickPlayInfo.addTrickPlayInfo(TrickPlayData().apply {
            trickPlayAction = "P"
            timeOfEvent = pauseTime.toString()
            // A pause starts and ends at the same playback position.
            actionStartPlaybackPos = toOffsetString(playPos).also { actionEndPlaybackPos = it }
            val duration = Clock.now() - pauseTime
            // If the clock reads earlier than pauseTime, the duration is logged as "0" instead of
            // a negative value.
            pauseDuration = if (duration > 0) duration.toString() else "0"
        })
    }

    fun logSeek() {
        Logger2.getLog().trickPlayInfo.addTrickPlayInfo(TrickPlayData().apply {
            // Equal start and end positions are logged as "FF".
            trickPlayAction = if (startPos > endPos) "RW" else "FF"
            timeOfEvent = eventTime.toString()
            actionStartPlaybackPos = toOffsetString(startPos)
            actionEndPlaybackPos = toOffsetString(endPos)
            pauseDuration = "0"
        })
    }

    fun setEventTime(value: Long) {
        // Once a positive time is stored, later values are ignored until a 0 clears it. Start and
        // end positions work the same way.
        if (eventTime <= 0 || value == 0L) {
            eventTime = value
        }
    }

    fun setPlayPos(value: Long) {
        playPos = toSeconds(value)
    }

    fun setStartPos(value: Long) {
        if (startPos <= 0 || value == 0L) {
            // The stored value is in seconds, so 500 ms stores 0 and a later value still replaces
            // it.
            startPos = toSeconds(value)
        }
    }

    fun setEndPos(value: Long) {
        if (endPos <= 0 || value == 0L) {
            endPos = toSeconds(value)
        }
    }

    fun reset() {
        offset = 0
        pauseTime = 0

        // Passing 0 is the only way past the keep-first checks in these setters.
        setEventTime(0)
        setPlayPos(0)
        setStartPos(0)
        setEndPos(0)
    }
}
