/*
 * Handles a tap on an audio row. It ignores the already selected track; otherwise it selects this
 * track in the model, lets onSelected clear all rows, then marks this row.
 */
package app.playback.flow

import android.view.View
import app.base.core.engine.tracks.AudioTrack

internal class AudioTrackClickListener(
    private val parent: AudioOptionsDialog.AudioTrackAdapter,
    private val index: Int,
    private val track: AudioTrack,
    private val holder: AudioOptionsDialog.TrackViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // indexOf gives -1 when no track is selected, so in that case any tap counts as a change.
        val currentIndex = parent.model.tracks.indexOf(
            parent.model.selectedTrack
        )
        // Check to make sure this is a different track
        if (index == currentIndex) {
            return
        }
        parent.model.selectTrack(track)
        parent.onSelected?.run()
        holder.title.isSelected = true
        (holder.checkmark).visibility = View.VISIBLE
    }
}
