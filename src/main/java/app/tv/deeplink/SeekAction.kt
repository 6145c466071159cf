/*
 * Steps the media session's playback from its current position by a fixed number of seconds,
 * clamped at zero. Nothing happens when there is no controller or no playback state.
 */
package app.tv.deeplink

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import player.session.MediaSessionHolder
import rx.functions.Action0

/**
 * Seeks the playing media [durationSeconds] forward ([direction] 1) or back ([direction] -1), not before its start.
 */
internal class SeekAction(private val handler: TVDeeplinkActionHandler,
                          private val direction: Int,
                          private val durationSeconds: Int) : Action0 {
    override fun call() {
        val controller = MediaSessionHolder.getInstance().mediaController ?: return
        val position: Long = controller.playbackState?.position ?: return
        // Seconds become milliseconds, and any direction other than -1 counts as forward; for
        // example, position 5000, direction -1 and 10 s gives max(0, -5000) = 0.
        val target = maxOf(0L, position + (if (direction == -1) -1L else 1L) * durationSeconds * 1000L)
        Logger2.getInstance().log("SeekAction", LogLevel.DEBUG, "{}: seek from {} to {} ms", handler, position, target)
        controller.transportControls.seekTo(target)
    }
}
