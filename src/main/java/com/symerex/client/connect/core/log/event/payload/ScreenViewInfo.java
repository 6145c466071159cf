package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

/** The screen in front, as last tracked. */
public class ScreenViewInfo extends PayloadInfo {
    @SerializedName("screen_name")
    public String ScreenName = "";
}
