/*
 * Assembles the "Blackout Shown" analytics payload when the event is constructed: a builder
 * collects user, device, app, media, media-stats and content details, and the finished payload is
 * assigned to the event.
 */
package com.symerex.client.connect.core.log.event.media

import app.logging.AnalyticsEvent
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventPayload

/**
 * This event is fired only when blackout message is shown
 *
 */
class BlackoutShownEvent(static_blackout: Boolean) : AnalyticsEvent("Blackout Shown") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("Blackout Shown")
        eventPayloadBuilder.userInfo()
        eventPayloadBuilder.put(Logger2.getInstance().commonInfo.deviceInfo)
        eventPayloadBuilder.put(Logger2.getInstance().commonInfo.appInfo)
        eventPayloadBuilder.mediaInfo()
        eventPayloadBuilder.mediaStats()
        eventPayloadBuilder.contentInfo()
        // Stored as the string "true" or "false" and added directly to the built payload's
        // container.
        eventPayloadBuilder.payload.mPayloadContainer.put("static_blackout", static_blackout.toString())
        mPayload = eventPayloadBuilder.payload
    }
}
