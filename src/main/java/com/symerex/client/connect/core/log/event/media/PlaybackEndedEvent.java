/*
 * Builds a "Playback Ended" analytics event from playback, user, content and media info and stats.
 * It copies the container entries and the collected trick plays into the payload JSON. It then
 * wraps that JSON as the segmentation of one keyed event and stores it under "events" for a direct
 * request. Finally it clears the shared trick play list and logs the payload at debug level.
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.payload.TrickPlayInfo;

import app.logging.AnalyticsEvent;
import app.logging.Logger2;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackEndedEvent extends AnalyticsEvent {

    public PlaybackEndedEvent() {
        super("Playback Ended");

        EventPayload.Builder builder = new EventPayload.Builder("Playback Ended");
        builder.put(Logger2.getInstance().playbackInfo);
        builder.userInfo();
        builder.contentInfo();
        builder.mediaInfo();
        builder.mediaStats();


        // putOpt skips entries with a null key or value. A failing entry is printed, and the
        // remaining entries are still copied.
        for (Map.Entry<String,Object> entry : builder.payload.mPayloadContainer.entrySet()) {
            try {
                builder.payload.mPayloadJSON.putOpt(entry.getKey(), entry.getValue());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        TrickPlayInfo trickPlayInfo = Logger2.getInstance().trickPlayInfo;

        try {
            // Added as the array's JSON text rather than a nested array, so segmentation holds a
            // string.
            builder.payload.mPayloadJSON.putOpt("trickplays", trickPlayInfo.trickPlayInfoArray.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Start a fresh trick play list for the next playback
        trickPlayInfo.trickPlayInfoArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.putOpt("key", "Playback Ended");
            // Gives {"key":"Playback Ended","segmentation":{...payload JSON...}}.
            jsonObject.putOpt("segmentation", builder.payload.mPayloadJSON);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        JSONArray eventsArray = new JSONArray();
        eventsArray.put(jsonObject);
        // Stored as the text of a one-element array, not as a JSON value.
        builder.payload.mDirectRequestPayload.put("events", eventsArray.toString());


        mPayload = builder.payload;

        Logger2.getInstance().log("playback_ended", EventConstants.LogLevel.DEBUG, mPayload.toString(), new Object[0]);

    }
}
