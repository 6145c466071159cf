/*
 * Adds mobile behavior to the base playback controller. The trick-play buttons follow the current
 * seek abilities, and each caption update is reported to analytics.
 */
package app.playback.flow

import android.content.Context
import android.support.v4.media.session.MediaControllerCompat
import app.media.session.AnalyticsTracker
import com.symerex.client.connect.mobile.playback.MobilePlaybackControlsView
import player.session.CcManager
import player.session.task.controls.BasePlaybackController

open class MobilePlaybackController(context: Context, val view: MobilePlaybackControls, mediaController: MediaControllerCompat) : BasePlaybackController(context, view, mediaController) {

    override fun updateControls() {
        super.updateControls()
        // The cast requires the view to be a MobilePlaybackControlsView. While trick play is
        // hidden, both buttons are left as they are.
        if (!(view as MobilePlaybackControlsView).isTrickPlayHidden()) {
            view.setFastForwardBtnVisibility(canFastForward())
            view.setRewindBtnVisibility(canRewind())
        }
    }

    override fun updateCaptions() {
        super.updateCaptions()
        // Captions only count as on while they are enabled at all
        val captions = if (!CcManager.captionsEnabled) false else CcManager.captionsOn
        AnalyticsTracker.trackCaptionsState(contentId, captions)
    }
}
