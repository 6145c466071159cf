/*
 * The signed-in user and profile fields of the analytics payload, each under its JSON key.
 * EventContext keeps one instance and sets the profile, account, zip code and IPv6 error through
 * its setters; the remaining fields have no setter there.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

/** The signed-in user and profile, as sent with the analytics events. */
public class UserInfo extends PayloadInfo {
    @SerializedName("user_id")
    public String UserID = "";

    @SerializedName("user_account_id")
    public String UserAccountID = "";

    @SerializedName("user_profile_id")
    public String ProfileID = "";

    @SerializedName("user_profile_name")
    public String ProfileName = "";

    @SerializedName("user_dma")
    public String UserDMA = "";

    @SerializedName("user_zip_code")
    public String UserZipCode = "";

    @SerializedName("user_in_home")
    public String UserInHome = "";

    @SerializedName("user_initiated_auth")
    public String UserInitiatedAuth = "";

    /**
     * This field is a boxed Boolean with no initializer, so it stays null until set, while the
     * IPv6 error next to it starts empty.
     */
    @SerializedName("supports_ipv6")
    public Boolean SupportsIpv6;

    @SerializedName("ipv6_exception")
    public String Ipv6Exception = "";
}
