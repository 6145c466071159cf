package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

/** The system-level code of the last error (e.g. the server's error code). */
public class SystemInfo extends PayloadInfo {
    @SerializedName("error_code_system")
    public String ErrorCodeSystem = "";
}
