package com.symerex.platform.identity.dto;

import com.google.gson.annotations.SerializedName;

/** An OAuth token pair issued by the identity service. */
public class Token {
    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("token_type")
    public String tokenType;

    /** Lifetime of the access token in seconds. */
    @SerializedName("expires_in")
    public Long expiresIn;

    @SerializedName("scope")
    public String scope;
}
