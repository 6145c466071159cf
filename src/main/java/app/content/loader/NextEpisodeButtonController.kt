package app.content.loader

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import app.di.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedButton
import app.playback.model.SessionModel as PlaybackRequest

internal class NextEpisodeButtonController(private val mediaController: MediaControllerCompat) {
    /**
     * Duration in whole seconds minus the countdown; for example, 1800 s with a 10 s countdown
     * gives 1790.
     */
    fun remainingSeconds(playbackSessionModel: PlaybackRequest): Int {
        val durationSecs = ((mediaController.metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L) / 1000).toInt()

        // Duration (in seconds) of how long to display float button before end of program
        var secsBeforeEndOfCredits = (AppManager.dependencies as AppComponent.RestComponent)
            .clientConfig.getInt("next_episode_button_countdown_timer_secs")

        // A zero or negative config value falls back to 10 seconds.
        if (secsBeforeEndOfCredits <= 0) {
            secsBeforeEndOfCredits = 10
        }

        return durationSecs - secsBeforeEndOfCredits
    }

    /**
     * Show/Hide the next episode float button if needed based on the user progress
     * in the playback item (or recording)
     */
    fun updateNextEpisodeButton(position: Long, nextEpisodeFloatButton: AnimatedButton, hide: Boolean, playbackSessionModel: PlaybackRequest): Boolean {
        var buttonVisible = true

        // Recordings measure from their recording start, other content from its start time.
        val startTimeInSeconds = if ("recording" == playbackSessionModel.currentPlayingItem.refType)
            playbackSessionModel.currentPlayingItem.recordingInfo.recording_start_time
        else
            playbackSessionModel.currentPlayingItem.startTime()

        // Shown only when a next item exists and both progress measures reach the threshold.
        if (playbackSessionModel.nextItem != null &&
            remainingSeconds(playbackSessionModel) <= position - startTimeInSeconds &&
            remainingSeconds(playbackSessionModel) <= SearchUtils.currentPositionMs(playbackSessionModel, mediaController) / 1000
        ) {
            // With hide set, a qualifying button keeps its current visibility but true is still
            // returned.
            if (!hide) {
                nextEpisodeFloatButton.visibility = View.VISIBLE
            }
        } else {
            nextEpisodeFloatButton.visibility = View.GONE
            // Hiding drops the click listener, so showing the button again needs a new one.
            nextEpisodeFloatButton.setOnClickListener(null)
            buttonVisible = false
        }

        return buttonVisible
    }
}
