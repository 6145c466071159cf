/*
 * Holds buffering totals for event payloads: accumulated duration in seconds and a count of
 * occurrences, both starting at zero, with value equality over both fields.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

import java.util.Objects;

public class BufferingInfo extends PayloadInfo {

    @SerializedName("buffering_duration_total")
    public long BufferingDurationTotalSeconds = 0;

    @SerializedName("buffering_occurences")
    public int BufferingOccurrences = 0;

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;
        if (obj == null || BufferingInfo.class != obj.getClass()) return false;
        BufferingInfo bufferingInfo = (BufferingInfo) obj;

        // Objects.equals boxes the primitives, so this compares the two numbers by value, the same
        // as ==.
        return Objects.equals(this.BufferingDurationTotalSeconds, bufferingInfo.BufferingDurationTotalSeconds) &&
                Objects.equals(this.BufferingOccurrences, bufferingInfo.BufferingOccurrences);
    }

    @Override
    public int hashCode() {

        return Objects.hash(BufferingDurationTotalSeconds, BufferingOccurrences);
    }
}
