package com.symerex.client.connect.core.log.event.browse

import app.logging.AnalyticsEvent
import com.symerex.client.connect.core.log.event.EventPayload

/** Reports a parental PIN entry: what it was for, and whether the PIN was right. */
class PinEnteredEvent(reason: String, success: Boolean) : AnalyticsEvent("PIN Entered") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("PIN Entered")
        eventPayloadBuilder.userInfo()
        eventPayloadBuilder.payload.mPayloadContainer["pin_reason"] = reason
        eventPayloadBuilder.payload.mPayloadContainer["pin_success"] = success.toString()
        mPayload = eventPayloadBuilder.payload
    }
}
