package app.playback.flow

import player.session.task.controls.BasePlaybackControlsView

/**
 * Mobile controls add separate visibility switches for the fast-forward and rewind buttons to the
 * base controls view.
 */
interface MobilePlaybackControls : BasePlaybackControlsView {
    /**
     * Specifies whether to show or hide the fast forward button.
     *
     * @param show "true" to show; "false" otherwise.
     */
    fun setFastForwardBtnVisibility(show: Boolean)
    /**
     * Specifies whether to show or hide the rewind button.
     *
     * @param show "true" to show; "false" otherwise.
     */
    fun setRewindBtnVisibility(show: Boolean)
}
