package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

/** The content filter set on the screen in front. */
public class FilterInfo extends PayloadInfo {
    @SerializedName("filters")
    public String Filters = "";

    /** Takes the description of a screen's filter state ("" for none). */
    public void fillWith(Object filterState) {
        Filters = filterState != null ? filterState.toString() : "";
    }
}
