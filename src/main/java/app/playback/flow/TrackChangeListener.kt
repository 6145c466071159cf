/*
 * Reacts to audio track model changes by posting a full adapter refresh onto the track list's UI
 * thread queue.
 */
package app.playback.flow

import androidx.recyclerview.widget.RecyclerView
import player.session.audio.AudioTrackModel

internal class TrackChangeListener(
    private val trackList: RecyclerView,
    private val adapter: AudioOptionsDialog.AudioTrackAdapter
) : AudioTrackModel.Listener {
    override fun onModelChanged() {
        trackList.post { adapter.notifyDataSetChanged() }
    }
}
