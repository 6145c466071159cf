package com.symerex.client.connect.core.log.event.applifecycle

import app.logging.AnalyticsEvent
import com.symerex.client.connect.core.log.event.EventPayload

/** The "App Upgrade Finished" analytics event, carrying the user, device and app info. */
class AppUpgradeFinishedEvent : AnalyticsEvent("App Upgrade Finished") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("App Upgrade Finished")
        eventPayloadBuilder.userInfo()
        mPayload = eventPayloadBuilder.payload
    }
}
