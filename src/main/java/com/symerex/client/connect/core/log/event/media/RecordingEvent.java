/*
 * Builds an analytics event under a name the caller supplies, with a payload of that same name
 * holding only user and content info.
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.event.EventPayload;

import app.logging.AnalyticsEvent;

public class RecordingEvent extends AnalyticsEvent {

    public RecordingEvent(String eventName) {
        super(eventName);

        EventPayload.Builder builder = new EventPayload.Builder(eventName);
        builder.userInfo();
        builder.contentInfo();

        mPayload = builder.payload;

    }

}
