package app.lib.core.common.base.overlay

import android.view.View
import android.widget.TextView
import com.ncc.tv.platform.R

/**
 * Refreshes a debug overlay with the app's memory use and live thread count on each tick.
 */
class OverlayUpdater(private val overlay: View) : rx.functions.Action1<Long> {

    override fun call(tick: Long?) {
        val runtime = Runtime.getRuntime()
        val usedMb = (runtime.totalMemory() - runtime.freeMemory()) / MB
        val maxMb = runtime.maxMemory() / MB
        overlay.findViewById<TextView>(R.id.debug_memory)?.text = "Memory: $usedMb / $maxMb MB"
        overlay.findViewById<TextView>(R.id.debug_threads)?.text = "Threads: ${Thread.activeCount()}"
    }

    companion object {
        private const val MB = 1024L * 1024L
    }
}
