package com.symerex.platform.identity.dto;

import com.google.gson.annotations.SerializedName;

/** The body of a profile switch: the access token of the profile being left. */
public class SwitchProfileRequest {
    @SerializedName("access_token")
    public String accessToken;
}
