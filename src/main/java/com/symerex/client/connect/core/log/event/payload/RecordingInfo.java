/*
 * Describes the recording behind the content in front, as string fields under their JSON keys.
 * update replaces all five fields in one call.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

/** The recording the content in front comes from, if any. */
public class RecordingInfo extends PayloadInfo {
    @SerializedName("recording_id")
    public String RecordingId = "";

    @SerializedName("recording_series")
    public String RecordingSeries = "";

    @SerializedName("recording_type")
    public String RecordingType = "";

    @SerializedName("recording_series_id")
    public String RecordingSeriesId = "";

    @SerializedName("recording_status")
    public String RecordingStatus = "";

    /**
     * The string arguments are stored as given, null included.
     */
    public void update(String recordingId, boolean series, String type, String seriesId, String status) {
        RecordingId = recordingId;
        // The series flag is sent as the text "yes" or "no", not as a JSON boolean.
        RecordingSeries = series ? "yes" : "no";
        RecordingType = type;
        RecordingSeriesId = seriesId;
        RecordingStatus = status;
    }
}
