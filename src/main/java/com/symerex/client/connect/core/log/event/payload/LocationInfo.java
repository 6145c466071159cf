package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

/** Whether the user's location passed the geo check ("yes"/"no"). */
public class LocationInfo extends PayloadInfo {
    @SerializedName("valid_location")
    public String ValidLocation = "";
}
