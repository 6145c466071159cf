/*
 * Holds the state and behaviour shared by the player's control overlays, while subclasses bind
 * their own views in inflateViews. inflateViews runs from init during construction, so many view
 * fields are lateinit and each method that touches one checks isInitialized first. The buttons act
 * through a MobilePlaybackController that is set after construction. updateProgress pushes the
 * session's position into the seek bar in whole seconds unless the user is dragging it, and
 * letting go of the bar seeks back in milliseconds.
 */
package com.symerex.client.connect.mobile.playback

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import app.playback.flow.ArrowIndicator
import app.playback.flow.MobilePlaybackControls
import app.playback.flow.MobilePlaybackController
import com.symerex.client.connect.core.media.audio.AudioTrackPresenter
import com.symerex.client.connect.core.ui.RangedSeekBar
import player.session.audio.AudioTrackModel
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Base of the phone player's controls (full screen and inline). Subclasses inflate their layout in
 * [inflateViews] and set the views they have; the buttons act through [mediaPlaybackController].
 */
abstract class MobilePlaybackControlsView(context: Context, attrs: AttributeSet?, defStyle: Int) :
    RelativeLayout(context, attrs, defStyle), MobilePlaybackControls {

    /** Told about every tap on the controls (so that they stay up while used). */
    interface PlaybackControlsListener {
        fun onControlsInteraction()
    }

    /** The screen's answers to the controls' navigation buttons. */
    interface ControlsListener {
        fun onBackRequested()
        fun onDetailsRequested()
        fun onNextEpisodeRequested()
    }

    var headerTextView1: TextView? = null
    var headerThumb: ImageView? = null
    var headerTextView2: TextView? = null
    var parentalRating: TextView? = null
    var mediaQuality: TextView? = null
    lateinit var playPauseBtn: ImageButton
    lateinit var forwardBtn: ImageButton
    lateinit var rewindBtn: ImageButton
    var seekbarCurrentText: TextView? = null
    lateinit var seekBar: RangedSeekBar
    var seekbarTotalText: TextView? = null
    lateinit var skipBtn: ImageButton
    lateinit var audioOptionsBtn: Button
    var recordButton: Button? = null
    lateinit var backBtn: ImageButton
    var playBackHeaderView: View? = null
    var playbackControlsHolder: View? = null
    var playbackBottomButtonHolder: View? = null
    var seekControlsHolder: View? = null
    var rewindCounter: TextView? = null
    lateinit var rewindSymbol: ViewGroup
    var forwardCounter: TextView? = null
    lateinit var forwardSymbol: ViewGroup
    lateinit var detailsButton: Button
    lateinit var nextEpisodeBtn: Button

    var playbackControlsListener: PlaybackControlsListener? = null
    var controlsListener: ControlsListener? = null
    lateinit var mediaPlaybackController: MobilePlaybackController
    var audioModel: AudioTrackModel = AudioTrackModel()
    var audioTrackPresenter: AudioTrackPresenter = AudioTrackPresenter()

    private var ffAnimator: ArrowIndicator? = null
    private var rwdAnimator: ArrowIndicator? = null
    /**
     * This is only the stored flag read by isTrickPlayHidden; setTrickPlayHidden(false) clears it
     * but does not show the buttons again.
     */
    private var trickPlayHidden = false
    /**
     * This is true between the start and the end of a touch on the seek bar. While it is set,
     * updateProgress leaves the bar and its texts alone, so playback ticks do not move the thumb
     * away from the finger.
     */
    private var userSeeking = false

    /** Seeks the session when the user lets go of the seek bar (progress is in seconds). */
    val seekBarChangeListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // Only drags by the user update the position text here, because updateProgress
                // writes the text itself for programmatic changes. For example, progress 75
                // becomes 75,000 ms, which shows as "1:15".
                seekbarCurrentText?.text = formatTime(TimeUnit.SECONDS.toMillis(progress.toLong()))
            }
        }

        override fun onStartTrackingTouch(bar: SeekBar) {
            // This is set before the listener is notified, so the progress updates arriving while
            // the controls react are already ignored.
            userSeeking = true
            playbackControlsListener?.onControlsInteraction()
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            userSeeking = false
            // The controller may not have been set yet; in that case letting go of the bar only
            // ends the drag and does not seek.
            if (::mediaPlaybackController.isInitialized) {
                // The bar counts seconds and the session expects milliseconds, so progress 90
                // seeks to 90,000 ms.
                mediaPlaybackController.seekTo(TimeUnit.SECONDS.toMillis(bar.progress.toLong()))
            }
        }
    }

    init {
        // This runs in the base constructor, before any subclass property initializers run, so
        // inflateViews must not rely on a subclass field that has its own initializer.
        inflateViews()
    }

    abstract fun inflateViews()

    abstract fun setNextEpisodeBtnVisibility(isVisible: Boolean)

    /**
     * Full screen is the default; a subclass returns false to mark inline controls.
     */
    open fun isFullScreen(): Boolean = true

    fun isTrickPlayHidden(): Boolean = trickPlayHidden

    /** Hides fast-forward and rewind for content that cannot be seeked. */
    fun setTrickPlayHidden(hidden: Boolean) {
        trickPlayHidden = hidden
        // Only hiding acts on the views. Passing false leaves the buttons as they are, so showing
        // them again is up to the caller.
        if (hidden) {
            setFastForwardBtnVisibility(false)
            setRewindBtnVisibility(false)
        }
    }

    fun setShowSkipBtn(show: Boolean) {
        if (::skipBtn.isInitialized) {
            // The skip button uses GONE, which frees its space in the layout, while the seek
            // buttons below use INVISIBLE, which keeps their slot.
            skipBtn.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    fun setFfAnimator(animator: ArrowIndicator) {
        ffAnimator = animator
    }

    fun setRwdAnimator(animator: ArrowIndicator) {
        rwdAnimator = animator
    }

    override fun setFastForwardBtnVisibility(show: Boolean) {
        if (::forwardBtn.isInitialized) {
            // INVISIBLE keeps the button's space, so hiding it does not shift the buttons around
            // it.
            forwardBtn.visibility = if (show) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun setRewindBtnVisibility(show: Boolean) {
        if (::rewindBtn.isInitialized) {
            rewindBtn.visibility = if (show) View.VISIBLE else View.INVISIBLE
        }
    }

    fun togglePlayPause() {
        if (::mediaPlaybackController.isInitialized) {
            mediaPlaybackController.togglePlayPause()
        }
    }

    fun fastForward() {
        // The arrow indicator is told either way: it gets true only when a controller is set and
        // reports that it can fast-forward, and false otherwise.
        if (::mediaPlaybackController.isInitialized && mediaPlaybackController.canFastForward()) {
            mediaPlaybackController.fastForward()
            ffAnimator?.animate(true)
        } else {
            ffAnimator?.animate(false)
        }
    }

    fun rewind() {
        // This mirrors fastForward, checking canRewind and telling the rewind indicator.
        if (::mediaPlaybackController.isInitialized && mediaPlaybackController.canRewind()) {
            mediaPlaybackController.rewind()
            rwdAnimator?.animate(true)
        } else {
            rwdAnimator?.animate(false)
        }
    }

    override fun setPlaying(playing: Boolean) {
        if (::playPauseBtn.isInitialized) {
            // The icon and the selected state both follow the playing flag, so a selector drawable
            // can key off isSelected.
            playPauseBtn.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
            playPauseBtn.isSelected = playing
        }
    }

    /** The seek bar counts seconds; the texts show minutes and seconds (hours when needed). */
    override fun updateProgress(position: Long, duration: Long, bufferedPosition: Long) {
        // Nothing changes before the layout has a seek bar or while the user holds the thumb, so a
        // playback tick cannot overwrite a drag.
        if (!::seekBar.isInitialized || userSeeking) {
            return
        }
        // All three values are truncated to whole seconds, while the texts use the full
        // milliseconds. For example, a duration of 3,725,900 ms gives a max of 3725, and a
        // buffered position of 61,999 ms gives 61.
        seekBar.max = TimeUnit.MILLISECONDS.toSeconds(duration).toInt()
        seekBar.progress = TimeUnit.MILLISECONDS.toSeconds(position).toInt()
        seekBar.secondaryProgress = TimeUnit.MILLISECONDS.toSeconds(bufferedPosition).toInt()
        seekbarCurrentText?.text = formatTime(position)
        seekbarTotalText?.text = formatTime(duration)
    }

    companion object {
        fun formatTime(millis: Long): String {
            // Negative input is clamped to zero, so it shows "0:00".
            val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(millis.coerceAtLeast(0L))
            // For example, 3,725,000 ms is 3725 s, which splits into 1 h, 2 min and 5 s and shows
            // as "1:02:05". 75,000 ms has no hours and shows as "1:15". Locale.US keeps the digits
            // ASCII.
            val hours = totalSeconds / 3600
            val minutes = totalSeconds % 3600 / 60
            val seconds = totalSeconds % 60
            return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
            else String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }
}
