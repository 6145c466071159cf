package app.logging

import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.log.event.payload.AppLaunchInfo
import com.symerex.client.connect.core.log.event.payload.BufferingInfo
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.EventContext
import com.symerex.client.connect.core.log.event.payload.FilterInfo
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.log.event.payload.NavigationInfo
import com.symerex.client.connect.core.log.event.payload.RecordingInfo
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo
import com.symerex.client.connect.core.log.event.payload.ScreenViewInfo
import com.symerex.client.connect.core.log.event.payload.SystemInfo
import com.symerex.client.connect.core.log.event.payload.TrickPlayInfo
import com.symerex.client.connect.core.log.event.payload.UpgradeInfo
import com.symerex.client.connect.core.log.event.payload.error.ErrorInfo
import org.apache.log4j.Level
import org.apache.log4j.Logger
import org.slf4j.helpers.MessageFormatter

/**
 * The app's log. A line is written as `log(tag, level, format, args)`, where `{}` in the format takes the next
 * argument; a Throwable left over after the placeholders is logged with its stack trace. Lines below [logLevel]
 * are dropped; the others go to the log4j logger named by the tag, whose root appenders the start sets up.
 */
class Logger2 private constructor() {

    /** The lowest level that is written. */
    @Volatile
    var logLevel: LogLevel = LogLevel.DEBUG

    fun isLoggable(level: LogLevel): Boolean = level.ordinal >= logLevel.ordinal

    fun log(tag: String, level: LogLevel, format: String?, vararg args: Any?) {
        if (!isLoggable(level)) return
        val message = MessageFormatter.arrayFormat(format, args)
        Logger.getLogger(tag).log(toLog4j(level), message.message, message.throwable)
    }

    fun logMessage(tag: String, level: LogLevel, message: String?) = log(tag, level, message)

    // ---- Analytics: the event bus and the shared context the events are built from ----

    /** Receives the analytics events that may be shared (see [setSharingPreferences]). */
    fun interface LogConsumer {
        fun consume(event: AnalyticsEvent)
    }

    /** The event bus: `eventBus.events.onNext(event)` posts an analytics event. */
    @JvmField
    val eventTracker = EventTracker(this)

    // The same bus under the other names callers use.
    @JvmField
    val eventBus: EventTracker = eventTracker
    @JvmField
    val events: EventTracker = eventTracker
    @JvmField
    val dispatcher: EventTracker = eventTracker
    @JvmField
    val eventReporter: EventTracker = eventTracker
    @JvmField
    val eventManager: EventTracker = eventTracker
    @JvmField
    val analytics: EventTracker = eventTracker
    @JvmField
    val contentTracker: EventTracker = eventTracker
    @JvmField
    val contentManager: EventTracker = eventTracker
    @JvmField
    val contentHolder: EventTracker = eventTracker
    @JvmField
    val eventPayload: EventTracker = eventTracker

    /** Who uses the app, on what and where. */
    @JvmField
    val eventContext = EventContext()

    // The same context under the other names callers use.
    @JvmField
    val logContext: EventContext = eventContext
    @JvmField
    val logData: EventContext = eventContext
    @JvmField
    val logInfo: EventContext = eventContext
    @JvmField
    val commonInfo: EventContext = eventContext
    @JvmField
    val appData: EventContext = eventContext

    /** True once the launch has filled the context. */
    @JvmField
    @Volatile
    var contextInitialized = false

    /** The content being watched or last selected (null while an alert hides it). */
    @JvmField
    @Volatile
    var contentInfo: ContentInfo? = ContentInfo()

    @JvmField
    @Volatile
    var mediaStats: MediaStats = MediaStats()

    @JvmField
    @Volatile
    var referrerInfo: ReferrerInfo = ReferrerInfo()

    @JvmField
    val navigationInfo = NavigationInfo()
    @JvmField
    val navigation: NavigationInfo = navigationInfo

    @JvmField
    val recordingInfo = RecordingInfo()
    @JvmField
    val filterInfo = FilterInfo()
    @JvmField
    val bufferingInfo = BufferingInfo()
    @JvmField
    val trickPlayInfo = TrickPlayInfo()
    @JvmField
    val errorInfo = ErrorInfo()
    @JvmField
    val systemInfo = SystemInfo()
    @JvmField
    val screenViewInfo = ScreenViewInfo()

    /** Free key/values added to error, playback-ended and program-ended events. */
    @JvmField
    val extraInfo: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
    @JvmField
    val playbackInfo: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
    @JvmField
    val programInfo: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    /** The launch: start time, first launch, launch duration. */
    @JvmField
    val appLaunchInfo = AppLaunchInfo()
    @JvmField
    val timings: AppLaunchInfo = appLaunchInfo
    @JvmField
    val sessionInfo: AppLaunchInfo = appLaunchInfo

    @JvmField
    val upgradeInfo = UpgradeInfo()
    @JvmField
    val upgradeTracker: UpgradeInfo = upgradeInfo

    /** Takes the content and statistics of the playing session as the current ones. */
    @JvmField
    val progressTracker = ProgressTracker()

    inner class ProgressTracker {
        fun update(content: ContentInfo?, stats: MediaStats?) {
            if (content != null) contentInfo = content
            if (stats != null) mediaStats = stats
        }
    }

    /** False (the user declined sharing viewership data) keeps the events from the consumers. */
    @Volatile
    var sharingEnabled = true
        private set

    /** The consumer of optional logging, when the feature is on. */
    @Volatile
    var optionalConsumer: LogConsumer? = null

    fun addConsumer(key: String, consumer: LogConsumer) {
        eventTracker.consumers[key] = consumer
    }

    fun setUserId(userId: String?) {
        eventContext.userInfo.UserID = userId ?: ""
    }

    fun setSharingPreferences(sharingAllowed: Boolean) {
        sharingEnabled = sharingAllowed
    }

    /** True limits ad tracking: the advertising id is no longer sent. */
    fun setSharingOptions(limitAdTracking: Boolean) {
        eventContext.deviceInfo.DeviceLimitAdTracking = limitAdTracking
        if (limitAdTracking) {
            eventContext.deviceInfo.DeviceAdId = "0"
        }
    }

    companion object {
        private val instance = Logger2()

        @JvmStatic
        fun getInstance(): Logger2 = instance

        @JvmStatic
        fun getLog(): Logger2 = instance

        @JvmStatic
        fun get(): Logger2 = instance

        @JvmStatic
        fun instance(): Logger2 = instance

        private fun toLog4j(level: LogLevel): Level = when (level) {
            LogLevel.VERBOSE -> Level.TRACE
            LogLevel.DEBUG -> Level.DEBUG
            LogLevel.INFO -> Level.INFO
            LogLevel.WARN -> Level.WARN
            LogLevel.ERROR -> Level.ERROR
        }
    }
}
