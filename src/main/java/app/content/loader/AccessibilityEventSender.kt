package app.content.loader

import android.view.View
import android.view.accessibility.AccessibilityEvent

/**
 * Wraps the focus event as a Runnable so it can be posted later.
 */
class AccessibilityEventSender(private val view: View) : Runnable {
    /**
     * Sends a focus accessibility event for the view.
     */
    override fun run() {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}
