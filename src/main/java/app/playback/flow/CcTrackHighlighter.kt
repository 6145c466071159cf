/*
 * Clears the highlight on caption list children for every index in CcManager's current options,
 * using highlightRange.
 */
package app.playback.flow

import androidx.recyclerview.widget.RecyclerView
import player.session.CcManager

internal class CcTrackHighlighter(
    private val owner: AudioOptionsDialog,
    private val ccList: RecyclerView
) : Runnable {
    override fun run() {
        val range = CcManager.getOptions().indices
        AudioOptionsDialog.highlightRange(owner, ccList, range)
    }
}
