package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;
import app.time.Clock;

/**
 * Statistics of the playback being watched, sent with the media events: when play started and
 * ended (server time, seconds), how long was watched, where it started, why it ended, and how long
 * it buffered.
 */
public class MediaStats extends PayloadInfo {
    /** Why playback ended. */
    public enum EndReason {
        USER,
        COMPLETED,
        ERROR,
        SYSTEM_INTERRUPT;

        @Override
        public String toString() {
            return name().toLowerCase(java.util.Locale.US);
        }
    }

    @SerializedName("play_started_timestamp")
    public String PlayStartedTimestamp = "";

    @SerializedName("play_ended_timestamp")
    public String PlayEndedTimestamp = "";

    @SerializedName("media_consumed_duration")
    public String MediaConsumedDurationSeconds = "";

    @SerializedName("video_start_position")
    public String VideoStartPosition = "";

    @SerializedName("video_end_reason")
    public String VideoEndReason = "";

    @SerializedName("video_end_reason_detail")
    public String VideoEndReasonDetail = "";

    @SerializedName("buffering_duration")
    public String BufferingDurationSeconds = "0";

    /** The current server time in seconds, as the timestamps are written. */
    public String getCurrentServerTimeSeconds() {
        return String.valueOf(Clock.serverTimeMillis() / 1000L);
    }

    /** Takes the buffering time of a player's buffering tracker. */
    public void update(Object bufferingTracker) {
        if (bufferingTracker instanceof BufferingSource) {
            BufferingDurationSeconds = String.valueOf(((BufferingSource) bufferingTracker).getTotalDuration() / 1000L);
        }
    }

    /** A buffering tracker: the time spent buffering so far, in milliseconds. */
    public interface BufferingSource {
        long getTotalDuration();
    }
}
