/*
 * Builds a "Playback Started" analytics event whose payload combines content, media, media stats
 * and user info, then logs that payload at debug level. Unlike the ended event, it adds no
 * playback or trick play data.
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.EventPayload;

import app.logging.AnalyticsEvent;
import app.logging.Logger2;

public class PlaybackStartedEvent extends AnalyticsEvent {

    public PlaybackStartedEvent() {
        super("Playback Started");

        EventPayload.Builder builder = new EventPayload.Builder("Playback Started");
        builder.contentInfo();
        builder.mediaInfo();
        builder.mediaStats();
        builder.userInfo();

        mPayload = builder.payload;

        Logger2.getInstance().log("playback_started", EventConstants.LogLevel.DEBUG, mPayload.toString(), new Object[0]);
    }

}
