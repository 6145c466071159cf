package com.symerex.client.connect.core.log.event;

import com.symerex.client.connect.core.log.event.payload.EventContext;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.logging.Logger2;
import app.recents.logging.EventData;

/**
 * Payload of an analytics event: its name, the key/value segmentation ({@link #mPayloadContainer}), the same as JSON
 * where an event needs it ({@link #mPayloadJSON}), and values sent as they are with the request
 * ({@link #mDirectRequestPayload}).
 */
public class EventPayload {
    public final String name;
    public final Map<String, Object> mPayloadContainer = new LinkedHashMap<>();
    public final JSONObject mPayloadJSON = new JSONObject();
    public final Map<String, String> mDirectRequestPayload = new LinkedHashMap<>();

    public EventPayload(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "EventPayload{name='" + name + "', payload=" + mPayloadContainer
                + (mDirectRequestPayload.isEmpty() ? "" : ", direct=" + mDirectRequestPayload) + '}';
    }

    /**
     * Fills a payload from the shared analytics context of {@link Logger2}.
     */
    public static class Builder {
        public final EventPayload payload;

        public Builder(String name) {
            payload = new EventPayload(name);
        }

        /** Adds the fields of an info block (a payload info, or any object with fields, or a map). */
        public Builder put(Object info) {
            if (info instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) info).entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        payload.mPayloadContainer.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
            } else {
                EventData.putObject(info, payload.mPayloadContainer);
            }
            return this;
        }

        /** The user: account, profile, DMA, in-home, IPv6 support. */
        public Builder userInfo() {
            EventContext context = Logger2.getInstance().eventContext;
            return put(context.userInfo);
        }

        /** The content being watched or selected, and the recording it comes from. */
        public Builder contentInfo() {
            Logger2 log = Logger2.getInstance();
            put(log.contentInfo);
            return put(log.recordingInfo);
        }

        /** The media quality: buffering. */
        public Builder mediaInfo() {
            return put(Logger2.getInstance().bufferingInfo);
        }

        /** The playback statistics, with the trick plays counted so far. */
        public Builder mediaStats() {
            Logger2 log = Logger2.getInstance();
            put(log.mediaStats);
            return put(log.eventTracker.trickPlayCounts);
        }
    }
}
