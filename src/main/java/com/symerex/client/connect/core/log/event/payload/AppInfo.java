/*
 * Gson fields for the app block; each is an empty string until set and is serialised under its
 * snake_case name.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

/** The app: carrier (operator) and language. */
public class AppInfo extends PayloadInfo {
    @SerializedName("app_carrier")
    public String AppCarrier = "";

    @SerializedName("app_language")
    public String AppLanguage = "";
}
