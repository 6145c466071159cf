/*
 * Runs when the episode load succeeds. It passes the playable and upcoming episodes, the overlay
 * views and the owner activity to the options helper, then swaps the spinner for the options
 * container.
 */
package app.playback.options

import android.view.View
import rx.functions.Action0

class OverlayShowAction(private val dialog: PlaybackOptionsDialog) : Action0 {
    override fun call() {
        dialog.optionsHelper.loadOptions(dialog.playbackOptionsModel.playableEpisodes,
                dialog.playbackOptionsModel.upcomingEpisodes, dialog.overlay,
                dialog.ownerActivity)
        // If onCreate has not yet set the overlay, the visibility swap is skipped.
        dialog.overlay?.let {
            it.spinner.visibility = View.GONE
            it.optionsContainer.visibility = View.VISIBLE
        }
    }
}
