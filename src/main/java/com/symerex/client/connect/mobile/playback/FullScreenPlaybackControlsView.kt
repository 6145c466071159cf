/*
 * Builds the full-screen variant of the mobile playback controls: it inflates the full layout into
 * this view, assigns each control to fields inherited from MobilePlaybackControlsView, and routes
 * every button click through one shared listener. Each click first notifies
 * playbackControlsListener of the interaction, then dispatches on the view id to the base class's
 * play, forward and rewind methods, to controlsListener for back, details and next episode, or
 * opens the audio options dialog through the shared DialogManager. inflateViews must run before
 * anything reads these fields, since this is where they are assigned.
 */
package com.symerex.client.connect.mobile.playback

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.analytics.Analytics
import app.playback.options.DialogManager
import app.playback.flow.ArrowIndicator
import app.playback.flow.AudioOptionsDialog
import com.symerex.client.connect.core.ui.RangedSeekBar
import com.ncc.tv.platform.R
import java.lang.ref.WeakReference

class FullScreenPlaybackControlsView : MobilePlaybackControlsView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Inflating with this view as root attaches the layout's children directly beneath it, so the
     * findViewById calls below search them.
     */
    override fun inflateViews() {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.playback_controls, this)

        // These casts are checked only at run time; an id that resolves to a view of another type
        // throws ClassCastException here.
        headerTextView1 = findViewById<View>(R.id.playback_txt_title1) as TextView
        headerThumb = findViewById<View>(R.id.playback_thumb) as ImageView
        headerTextView2 = findViewById<View>(R.id.playback_txt_title2) as TextView

        parentalRating = findViewById<TextView>(R.id.parental_rating)
        mediaQuality = findViewById<TextView>(R.id.media_quality)
        playPauseBtn = findViewById<View>(R.id.playback_btn_playpause) as ImageButton
        forwardBtn = findViewById<View>(R.id.playback_btn_forward) as ImageButton
        rewindBtn = findViewById<View>(R.id.playback_btn_rewind) as ImageButton
        seekbarCurrentText = findViewById<View>(R.id.playback_txt_seekcurrent) as TextView
        seekBar = findViewById<View>(R.id.playback_seekbar) as RangedSeekBar
        seekbarTotalText = findViewById<View>(R.id.playback_txt_seektotal) as TextView
        skipBtn = findViewById<View>(R.id.playback_btn_skip) as ImageButton
        audioOptionsBtn = findViewById<View>(R.id.playback_btn_audio_options) as Button
        recordButton = findViewById<View>(R.id.playback_btn_record) as Button
        backBtn = findViewById<View>(R.id.back_btn) as ImageButton

        playBackHeaderView = findViewById<View>(R.id.titlebar_container)
        playbackControlsHolder = findViewById<View>(R.id.control_center)
        playbackBottomButtonHolder = findViewById<View>(R.id.playback_overlay_button_row)

        seekControlsHolder = findViewById<View>(R.id.controls_layout)

        // The tap groups bound here are handed to the ArrowIndicator instances at the end of this
        // method.
        rewindCounter = findViewById<View>(R.id.rewind_counter) as TextView
        rewindSymbol = findViewById<View>(R.id.rwd_skip_tap) as ViewGroup
        forwardCounter = findViewById<View>(R.id.forward_counter) as TextView
        forwardSymbol = findViewById<View>(R.id.ff_skip_tap) as ViewGroup
        detailsButton = findViewById<View>(R.id.playback_btn_details) as Button
        nextEpisodeBtn = findViewById<View>(R.id.playback_btn_next_episode) as Button

        // A single listener serves all buttons; v.id chooses the action, so a view given this
        // listener whose id is not in the when gets only the interaction notification.
        val mPlaybackButtonListener = View.OnClickListener { v ->
            playbackControlsListener?.onControlsInteraction()
            when (v.id) {
                R.id.playback_btn_playpause -> this@FullScreenPlaybackControlsView.togglePlayPause()
                R.id.playback_btn_forward -> this@FullScreenPlaybackControlsView.fastForward()
                R.id.playback_btn_rewind -> this@FullScreenPlaybackControlsView.rewind()
                // The skip button has no action of its own here
                R.id.playback_btn_skip -> {}
                R.id.back_btn -> {
                    controlsListener?.onBackRequested()
                }
                R.id.playback_btn_audio_options -> {
                    val dialogManager = DialogManager.instance
                    // Built at click time from the base view's current audio model, track
                    // presenter and playback controller, so a new dialog is created on each tap.
                    val dialog: Dialog = AudioOptionsDialog(context, audioModel, audioTrackPresenter, mediaPlaybackController)
                    // Same pattern as elsewhere: dismiss any tracked dialog, then track this one,
                    // so two option dialogs are not left registered at once.
                    dialogManager.dismissCurrentDialog()
                    dialogManager.currentDialog = WeakReference(dialog)
                    dialog.show()
                    // The analytics event is sent after show, once per tap.
                    Analytics.trackEvent("Subtitle/Audio Options")
                }
                R.id.playback_btn_details -> {
                    controlsListener?.onDetailsRequested()
                }
                R.id.playback_btn_next_episode -> {
                    controlsListener?.onNextEpisodeRequested()
                }
            }
        }
        playPauseBtn.setOnClickListener(mPlaybackButtonListener)
        forwardBtn.setOnClickListener(mPlaybackButtonListener)
        rewindBtn.setOnClickListener(mPlaybackButtonListener)
        skipBtn.setOnClickListener(mPlaybackButtonListener)
        audioOptionsBtn.setOnClickListener(mPlaybackButtonListener)
        backBtn.setOnClickListener(mPlaybackButtonListener)
        detailsButton.setOnClickListener(mPlaybackButtonListener)
        nextEpisodeBtn.setOnClickListener(mPlaybackButtonListener)

        // Seek bar changes go to the listener provided by the base class.
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener)

        // The skip button starts hidden.
        setShowSkipBtn(false)
        // Forward and rewind get separate indicators over their tap groups; the forward one is
        // built with false and the rewind one with true.
        setFfAnimator(ArrowIndicator(forwardSymbol, false))
        setRwdAnimator(ArrowIndicator(rewindSymbol, true))
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button also gives up its space in the button row.
     */
    override fun  setNextEpisodeBtnVisibility(isVisible: Boolean) {
        nextEpisodeBtn.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
