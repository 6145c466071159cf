package com.symerex.client.connect.core.log.event.applifecycle

import app.logging.AnalyticsEvent
import com.symerex.client.connect.core.log.event.EventPayload

/** The "App Upgrade Started" analytics event, carrying the user, device and app info. */
class AppUpgradeStartedEvent : AnalyticsEvent("App Upgrade Started") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("App Upgrade Started")
        eventPayloadBuilder.userInfo()
        mPayload = eventPayloadBuilder.payload
    }
}
