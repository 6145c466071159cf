package com.symerex.client.connect.core.log.event.browse

import app.content.loader.Host
import app.logging.AnalyticsEvent
import com.symerex.client.connect.core.log.event.EventPayload

/** Reports that the user picked the TV provider (VID) the app works for. */
class VidSelectedEvent : AnalyticsEvent("VidSelected") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("VidSelected")
        eventPayloadBuilder.userInfo()
        eventPayloadBuilder.payload.mPayloadContainer.put("vid", Host.getVidAsString())
        mPayload = eventPayloadBuilder.payload
    }
}
