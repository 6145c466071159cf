package com.symerex.client.connect.core.log.event.applifecycle

import app.logging.AnalyticsEvent
import com.symerex.client.connect.core.log.event.EventPayload

/** The "App Launch" analytics event, carrying the user, device and app info. */
class AppLaunchEvent : AnalyticsEvent("App Launch") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("App Launch")
        eventPayloadBuilder.userInfo()
        mPayload = eventPayloadBuilder.payload
    }
}
