package com.symerex.client.connect.core.trickery

import android.app.Activity
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.symerex.client.auth.data.Overrides

/**
 * Shows and hides the app's overlay on the remote's key sequence ↑↑↓↓→←: the [DebugOverlay] (memory and threads)
 * when the debug tools override is on, else the [ReleaseOverlay].
 */
class OverlayKeys(private val activity: Activity) {

    private val recent = IntArray(SEQUENCE.size)
    private var count = 0

    /** The overlay showing, or null. */
    var overlay: View? = null
        private set

    /** Follows the pressed keys; true when [event] completed the sequence (the overlay was toggled). */
    fun onKey(event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN || event.repeatCount > 0) {
            return false
        }
        System.arraycopy(recent, 1, recent, 0, recent.size - 1)
        recent[recent.size - 1] = event.keyCode
        count++
        if (count >= SEQUENCE.size && recent.contentEquals(SEQUENCE)) {
            count = 0
            toggle()
            return true
        }
        return false
    }

    fun toggle() {
        val root = activity.window.decorView as ViewGroup
        overlay?.let {
            root.removeView(it)
            if (it === ReleaseOverlay.instance) {
                ReleaseOverlay.instance = null
            }
            overlay = null
            return
        }
        val view: View = if (Overrides.Debug.isDebugToolsEnabled() == true) {
            DebugOverlay(activity)
        } else {
            ReleaseOverlay(activity).also { ReleaseOverlay.instance = it }
        }
        root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        overlay = view
    }

    companion object {
        private val SEQUENCE = intArrayOf(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT)
    }
}
