/*
 * A semi-transparent, non-focusable LinearLayout inflates debug_overlay_layout, sets a fixed
 * hide-key tip, and keeps a list of Rx interval ticks flowing into an OverlayUpdater bound to this
 * view. The interval starts in init, stops on detach and starts again on the next attach.
 */
package com.symerex.client.connect.core.trickery

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.lib.core.common.base.overlay.OverlayUpdater
import com.ncc.tv.platform.R
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * DebugOverlay is a view that displays the memory and thread info of the app,
 * refreshed every 5 seconds.
 */
class DebugOverlay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Replaced with a fresh subscription whenever the view attaches after a detach.
     */
    private var subscription: Subscription? = null

    private val memoryText: TextView
    private val threadsText: TextView
    private val tipText: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.debug_overlay_layout, this)
        setBackgroundColor(Color.parseColor("#55FFFFFF"))
        isFocusable = false
        gravity = Gravity.END
        memoryText = view.findViewById(R.id.debug_memory)
        threadsText = view.findViewById(R.id.debug_threads)
        tipText = view.findViewById(R.id.debug_tip)
        tipText.text = "To hide press: ↑↑↓↓→←"

        subscription?.unsubscribe()
        // Delay 0 gives the first tick at once, then one every 5 seconds, each delivered on the
        // Android main thread.
        subscription = Observable.interval(0, 5, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(OverlayUpdater(this))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check is true both for null and for an unsubscribed subscription, so the first
        // attach after init does not start a second interval beside the live one.
        if (subscription?.isUnsubscribed != false) {
            subscription = Observable.interval(0, 5, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(OverlayUpdater(this))
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the ticks while detached; the next attach restarts them.
        subscription?.unsubscribe()
        super.onDetachedFromWindow()
    }
}
