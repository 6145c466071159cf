/*
 * Clears the highlight on track list children for every index in the model's current track list,
 * using highlightRange.
 */
package app.playback.flow

import androidx.recyclerview.widget.RecyclerView

internal class AudioTrackHighlighter(
    private val owner: AudioOptionsDialog,
    private val trackList: RecyclerView
) : Runnable {
    override fun run() {
        val range = owner.audioTrackModel.tracks.indices
        AudioOptionsDialog.highlightRange(owner, trackList, range)
    }
}
