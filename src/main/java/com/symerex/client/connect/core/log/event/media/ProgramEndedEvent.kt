/*
 * Assembles the "Program Ended" analytics payload when the event is constructed from program,
 * content, media, media-stats and user details, assigns it to the event, and writes it to a debug
 * log line.
 */
package com.symerex.client.connect.core.log.event.media

import app.logging.AnalyticsEvent
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.log.event.EventPayload

/**
 * This event is fired when a program ends.
 *
 */
class ProgramEndedEvent() : AnalyticsEvent("Program Ended") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("Program Ended")
        eventPayloadBuilder.put(Logger2.getInstance().programInfo)
        eventPayloadBuilder.contentInfo()
        eventPayloadBuilder.mediaInfo()
        eventPayloadBuilder.mediaStats()
        eventPayloadBuilder.userInfo()
        mPayload = eventPayloadBuilder.payload
        // Runs after mPayload is set, so the logged text is the finished payload.
        Logger2.getInstance().log("program_started_ended", LogLevel.DEBUG, mPayload.toString())
    }

}
