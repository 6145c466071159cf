package player.session.task.controls

import android.content.Context
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Drives player controls from a playback session's MediaController: the controls follow the
 * session's state and metadata, and the controls' commands go to the session's transport
 * controls. Positions are in milliseconds.
 */
open class BasePlaybackController(
    val context: Context,
    private val controlsView: BasePlaybackControlsView,
    val mediaController: MediaControllerCompat
) {
    /** Id of the content playing, from the session's metadata. */
    var contentId: String? = null

    var playbackState: PlaybackStateCompat? = mediaController.playbackState
    var durationMs: Long = 0L

    private val callback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackState = state
            updateControls()
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            readMetadata(metadata)
            updateControls()
            updateCaptions()
        }
    }

    init {
        readMetadata(mediaController.metadata)
        mediaController.registerCallback(callback)
    }

    private fun readMetadata(metadata: MediaMetadataCompat?) {
        if (metadata != null) {
            contentId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            durationMs = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        }
    }

    /** Brings the controls in line with the session's state. */
    open fun updateControls() {
        controlsView.setPlaying(isPlaying())
        controlsView.updateProgress(getPosition(), getDuration(), getBufferedPosition())
    }

    /** Called when the captions may have changed; subclasses report or show them. */
    open fun updateCaptions() {
    }

    fun isPlaying(): Boolean = playbackState?.state == PlaybackStateCompat.STATE_PLAYING

    /** The current position, moved on by the time passed since the session last reported it. */
    fun getPosition(): Long {
        val state = playbackState ?: return 0L
        var position = state.position
        if (state.state == PlaybackStateCompat.STATE_PLAYING && state.lastPositionUpdateTime > 0) {
            position += ((SystemClock.elapsedRealtime() - state.lastPositionUpdateTime) * state.playbackSpeed).toLong()
        }
        return if (durationMs > 0) position.coerceIn(0L, durationMs) else position.coerceAtLeast(0L)
    }

    fun getDuration(): Long = durationMs

    fun getBufferedPosition(): Long = playbackState?.bufferedPosition ?: 0L

    fun canSeek(): Boolean = durationMs > 0 &&
            ((playbackState?.actions ?: 0L) and PlaybackStateCompat.ACTION_SEEK_TO) != 0L

    fun canFastForward(): Boolean = canSeek() && getPosition() + SKIP_MS < durationMs

    fun canRewind(): Boolean = canSeek() && getPosition() > 0

    fun play() = mediaController.transportControls.play()

    fun pause() = mediaController.transportControls.pause()

    fun resume() = play()

    fun togglePlayPause() {
        if (isPlaying()) pause() else play()
    }

    fun seekTo(positionMs: Long) = mediaController.transportControls.seekTo(positionMs.coerceAtLeast(0L))

    fun fastForward() = seekTo(getPosition() + SKIP_MS)

    fun rewind() = seekTo(getPosition() - SKIP_MS)

    fun release() {
        mediaController.unregisterCallback(callback)
    }

    companion object {
        /** One fast-forward or rewind step. */
        const val SKIP_MS = 10_000L
    }
}
