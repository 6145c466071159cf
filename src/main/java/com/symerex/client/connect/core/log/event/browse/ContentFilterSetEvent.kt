package com.symerex.client.connect.core.log.event.browse

import app.logging.AnalyticsEvent
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventPayload

/** Reports a content filter chosen on a browse or guide screen, with the navigation info. */
class ContentFilterSetEvent : AnalyticsEvent("Content Filter Set") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("Content Filter Set")
        eventPayloadBuilder.userInfo()
        eventPayloadBuilder.put(Logger2.getInstance().navigationInfo)
        mPayload = eventPayloadBuilder.payload
    }
}
