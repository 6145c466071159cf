/*
 * Builds the "Search" payload: the user info plus the keyword.
 */
package com.symerex.client.connect.core.log.event.browse

import app.logging.AnalyticsEvent
import com.symerex.client.connect.core.log.event.EventPayload

/** Reports a search that returned results, with its keyword. */
class SearchEvent(keyword: String?) : AnalyticsEvent("Search") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("Search")
        eventPayloadBuilder.userInfo()
        // A null keyword is stored as an empty string, so the key is always present.
        eventPayloadBuilder.payload.mPayloadContainer["search_keyword"] = keyword ?: ""
        mPayload = eventPayloadBuilder.payload
    }
}
