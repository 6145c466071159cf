package player.session.task.controls

/**
 * The view side of player controls: what a [BasePlaybackController] updates.
 */
interface BasePlaybackControlsView {
    /** Shows the position, length and buffered part, all in milliseconds. */
    fun updateProgress(position: Long, duration: Long, bufferedPosition: Long)

    /** Shows whether playback runs (the play/pause button). */
    fun setPlaying(playing: Boolean)
}
