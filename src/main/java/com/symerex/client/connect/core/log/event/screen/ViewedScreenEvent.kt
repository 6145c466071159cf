/*
 * Builds a "Viewed Screen" event from an EventPayload builder, putting the screen name straight
 * into the payload container before the payload is given to the event.
 */
package com.symerex.client.connect.core.log.event.screen

import app.logging.AnalyticsEvent
import com.symerex.client.connect.core.log.event.EventPayload

/** Reports that a screen was shown, with its name. */
class ViewedScreenEvent(screenName: String?) : AnalyticsEvent("Viewed Screen") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("Viewed Screen")
        eventPayloadBuilder.userInfo()
        // A null name becomes an empty string, so the key is always set.
        eventPayloadBuilder.payload.mPayloadContainer["screen_name"] = screenName ?: ""
        mPayload = eventPayloadBuilder.payload
    }
}
