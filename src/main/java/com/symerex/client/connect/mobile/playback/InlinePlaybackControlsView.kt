/*
 * Builds the compact inline variant of the playback controls: it inflates a smaller layout and
 * binds only the seek bar and an equalizer image. It reports itself as not full screen, ignores
 * next-episode visibility, and can stop and clear an equalizer animation held in
 * equalizerAnimation.
 */
package com.symerex.client.connect.mobile.playback

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.ncc.tv.platform.R

class InlinePlaybackControlsView : MobilePlaybackControlsView {

    /**
     * Assigned in inflateViews; calling stopEqualizerAnimation before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var equalizerView: ImageView
    /**
     * Null when no animation is tracked; nothing in this class assigns it.
     */
    var equalizerAnimation: AnimationDrawable? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun inflateViews() {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.inline_controls, this)

        seekBar = findViewById(R.id.playback_seekbar)
        equalizerView = findViewById(R.id.equalizer_image_view)
    }

    /**
     * No-op: this class binds no next-episode button.
     */
    override fun  setNextEpisodeBtnVisibility(isVisible: Boolean) {}

    override fun isFullScreen(): Boolean {
        return false
    }

    fun stopEqualizerAnimation() {
        if (equalizerAnimation != null) {
            equalizerAnimation?.stop()
            equalizerAnimation = null
        }
        // Clears whatever background the image shows, whether or not an animation was being
        // tracked.
        equalizerView.background = null
    }
}
