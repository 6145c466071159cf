package app.logging

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo
import rx.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * The analytics event bus of [Logger2]. Every event posted on [events] is logged and handed to the registered
 * consumers, unless the user declined sharing viewership data. It also takes the content, recording, referrer and
 * trick-play updates of the screens for the shared analytics context.
 */
class EventTracker internal constructor(private val log: Logger2) {

    @JvmField
    val events: PublishSubject<AnalyticsEvent> = PublishSubject.create()

    /** The same subject as [events], under the other names callers post on. */
    @JvmField
    val subject: PublishSubject<AnalyticsEvent> = events

    @JvmField
    val eventSubject: PublishSubject<AnalyticsEvent> = events

    @JvmField
    val screenViews: PublishSubject<AnalyticsEvent> = events

    /** Trick plays of the current playback, by action ("pause_count" ...); cleared when a playback ends. */
    @JvmField
    val trickPlayCounts: MutableMap<String, Int> = ConcurrentHashMap()

    internal val consumers: MutableMap<String, Logger2.LogConsumer> = ConcurrentHashMap()

    init {
        events.subscribe({ event -> dispatch(event) },
                { error -> log.log(TAG, LogLevel.ERROR, "Analytics event stream failed", error) })
    }

    private fun dispatch(event: AnalyticsEvent) {
        log.log(TAG, LogLevel.DEBUG, "Event '{}': {}", event.name, event.payload)
        if (log.sharingEnabled) {
            for ((key, consumer) in consumers) {
                try {
                    consumer.consume(event)
                } catch (e: RuntimeException) {
                    log.log(TAG, LogLevel.ERROR, "Log consumer {} failed on '{}'", key, event.name, e)
                }
            }
        }
        if (event.name == PLAYBACK_ENDED) {
            trickPlayCounts.clear()
        }
    }

    fun updateContentData(content: ContentData?) {
        log.contentInfo?.updateContentData(content)
    }

    fun fillTileSelectedContentInfo(content: ContentData) {
        log.contentInfo?.fillTileSelectedContentInfo(content)
    }

    fun update(content: ContentData, source: String) {
        log.contentInfo?.update(content, source)
    }

    /** Records the recording the details in front belong to. */
    fun update(recordingId: String?, series: Boolean, type: String?, seriesId: String?, status: String?) {
        log.recordingInfo.update(recordingId ?: "", series, type ?: "", seriesId ?: "", status ?: "")
    }

    /** Counts one trick play ("pause", "forward", "rewind" ...) of the current playback. */
    fun updateCount(action: String) {
        trickPlayCounts.merge(action + "_count", 1, Int::plus)
    }

    /** Makes [referrerInfo] the referrer of the next events. */
    fun fillWith(referrerInfo: ReferrerInfo) {
        log.referrerInfo = referrerInfo
    }

    private companion object {
        const val TAG = "Analytics"
        const val PLAYBACK_ENDED = "Playback Ended"
    }
}
