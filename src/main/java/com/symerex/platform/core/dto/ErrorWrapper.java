package com.symerex.platform.core.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of the core and guide services: {"code": "CORE4004", "error_message": "...",
 * "error_detail": "..."}.
 */
public class ErrorWrapper {
    @SerializedName("code")
    public String code;

    @SerializedName("error_message")
    public String errorMessage;

    @SerializedName("error_detail")
    public String errorDetail;
}
