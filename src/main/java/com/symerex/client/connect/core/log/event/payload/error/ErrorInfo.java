package com.symerex.client.connect.core.log.event.payload.error;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

/** The last error reported to the user: its code and its class (network, authentication, system ...). */
public class ErrorInfo extends PayloadInfo {

    @SerializedName("error_code")
    public String ErrorCode = "";

    @SerializedName("error_reason_class")
    public String ErrorReasonClass = "";
}
