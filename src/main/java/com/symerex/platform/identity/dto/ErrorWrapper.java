package com.symerex.platform.identity.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of the identity service: {"code": "IDM4013", "error_message": "...",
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
