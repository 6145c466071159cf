/*
 * Announces messages to accessibility services only when the system accessibility manager is
 * enabled and a debug system property does not turn announcements off. Each announcement becomes a
 * TYPE_ANNOUNCEMENT event, sent at once or posted to the main looper after a delay. The TalkBack
 * check lists the enabled spoken-feedback services through an Rx pipeline, keeps those whose id
 * contains "talkback", and blocks for the result.
 */
package app.content.loader

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/**
 * Centralizes accessibility announcements for the app.
 */
class AccessibilityHelper(context: Context) {

    private val accessibilityManager: AccessibilityManager
    private val mainHandler: Handler
    private val disabledByDebug: Boolean

    init {
        accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        mainHandler = Handler(Looper.getMainLooper())
        // The property is read once, at construction, so changing it later has no effect on an
        // existing helper; the match ignores case, so "disable" also turns announcements off.
        disabledByDebug = DISABLE_VALUE.equals(SearchUtils.systemProperty(ACCESSIBILITY_DEBUG_PROP), ignoreCase = true)
    }

    fun announce(message: String) {
        if (isAccessibilityActive) {
            sendAnnouncement(message)
        }
    }

    fun announceDelayed(message: String, delay: Long) {
        if (isAccessibilityActive) {
            // Activity is checked when the message is scheduled, not when it fires, because
            // sendAnnouncement does not check again.
            mainHandler.postDelayed({ sendAnnouncement(message) }, delay)
        }
    }

    val isAccessibilityActive: Boolean
        get() = !disabledByDebug && accessibilityManager.isEnabled

    /** Whether announcements are made: the same as [isAccessibilityActive]. */
    fun isEnabled(): Boolean = isAccessibilityActive

    val isTalkbackEnabled: Boolean
        get() = if (isAccessibilityActive) {
            val enabledServices =
                AccessibilityServiceInfo.FEEDBACK_SPOKEN
            val runningServicesSingle = rx.Observable.from(
                accessibilityManager.getEnabledAccessibilityServiceList(enabledServices)
            ).filter(TALKBACK_SERVICE_FILTER).toList()
            // first() waits for the single emitted list, which arrives at once because the source
            // is a fixed list; the result is true when at least one service matched.
            !runningServicesSingle.toBlocking().first().isEmpty()
        } else false

    /**
     * Public and unguarded: a direct call sends the event even when the debug property or the
     * manager state would block announce.
     */
    fun sendAnnouncement(a11yMessage: String) {
        val e = AccessibilityEvent.obtain()
        e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        e.text.add(a11yMessage)
        accessibilityManager.sendAccessibilityEvent(e)
    }

    private object TalkbackServiceFilter : rx.functions.Func1<AccessibilityServiceInfo, Boolean> {
        override fun call(accessibilityServiceInfo: AccessibilityServiceInfo) =
            // Matches the accessibility services whose id contains "talkback".
            accessibilityServiceInfo.id.contains("talkback")
    }

    companion object {
        private val TALKBACK_SERVICE_FILTER = TalkbackServiceFilter
        private const val ACCESSIBILITY_DEBUG_PROP = "debug.symerex.accessibility"
        private const val DISABLE_VALUE = "DISABLE"
    }
}
