package com.symerex.client.connect.core.log.event.browse

import app.logging.AnalyticsEvent
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventPayload

/** Reports whether the user's location was found valid (the geo-fence check writes it first). */
class LocationEvent : AnalyticsEvent("Location") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("Location")
        eventPayloadBuilder.userInfo()
        eventPayloadBuilder.payload.mPayloadContainer.put("valid_location",
                Logger2.getLog().eventContext.locationInfo.ValidLocation)
        mPayload = eventPayloadBuilder.payload
    }
}
