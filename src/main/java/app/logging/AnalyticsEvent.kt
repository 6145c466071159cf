package app.logging

import com.symerex.client.connect.core.log.event.EventPayload

/**
 * An analytics event: its name and the payload its constructor builds from the shared analytics context. Posted on
 * [Logger2.eventBus] (`Logger2.getInstance().eventBus.events.onNext(event)`).
 */
open class AnalyticsEvent(val name: String) {

    @JvmField
    protected var mPayload: EventPayload? = null

    /** The payload built by the event, or an empty one named after the event. */
    val payload: EventPayload
        get() = mPayload ?: EventPayload(name)

    override fun toString(): String = "AnalyticsEvent{name='$name', payload=$mPayload}"
}
