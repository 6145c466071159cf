package com.symerex.platform.identity.dto;

import com.google.gson.annotations.SerializedName;

/** The body of a token request to the identity service (e.g. grant_type "refresh_token"). */
public class TokensRequest {
    @SerializedName("grant_type")
    public String grantType;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("scope")
    public String scope;

    @SerializedName("user_agent")
    public String userAgent;

    @SerializedName("credential")
    public String credential;

    @SerializedName("credential_type")
    public String credentialType;

    @SerializedName("credential_id")
    public String credentialId;
}
