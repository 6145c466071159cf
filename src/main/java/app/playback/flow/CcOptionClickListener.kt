/*
 * Handles a tap on a caption row. It switches captions on or off, reports the new state to
 * analytics, clears all rows through onSelected, then marks this row.
 */
package app.playback.flow

import android.view.View
import app.media.session.AnalyticsTracker

internal class CcOptionClickListener(
    private val adapter: AudioOptionsDialog.CcTrackAdapter,
    private val language: String,
    private val defaultLanguage: String,
    private val holder: AudioOptionsDialog.TrackViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val selectedLanguage = adapter.ccManager.getSelectedOption()
        // Check to make sure this is a different option
        if (language == selectedLanguage) {
            return
        }
        // Any option except the default turns captions on; choosing the default option, index 0 in
        // the adapter, turns them off.
        val enableCaptions = language != defaultLanguage
        adapter.ccManager.setCaptions(enableCaptions)
        AnalyticsTracker.trackCaptionsState(adapter.controller.contentId, enableCaptions)
        adapter.onSelected?.run()
        holder.title.isSelected = true
        (holder.checkmark).visibility = View.VISIBLE
    }
}
