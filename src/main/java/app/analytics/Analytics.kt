package app.analytics

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

/**
 * Screen and action tracking of the app's analytics: the screen in front becomes the current
 * screen of the analytics context, and each tracked screen and action is written to the log.
 */
object Analytics {

    private const val TAG = "Analytics"

    /** The screen now in front. */
    @JvmStatic
    fun trackScreen(screenName: String?) {
        val log = Logger2.getInstance()
        log.screenViewInfo.ScreenName = screenName ?: ""
        log.log(TAG, LogLevel.DEBUG, "Screen: {}", screenName)
    }

    @JvmStatic
    fun logScreen(screenName: String?) = trackScreen(screenName)

    /** An action of the user (e.g. "Closed Captions On"). */
    @JvmStatic
    fun trackEvent(eventName: String?) {
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Event: {}", eventName)
    }

    @JvmStatic
    fun track(name: String?) = trackScreen(name)
}
