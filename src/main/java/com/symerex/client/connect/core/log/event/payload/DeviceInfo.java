/*
 * Device attributes for the analytics payload, each written under the JSON key in its
 * SerializedName. Every text field starts as an empty string except the ad id, which starts at
 * "0".
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

/** The device: kind, maker, screen, OS, language, time zone, network and advertising id. */
public class DeviceInfo extends PayloadInfo {
    @SerializedName("device_type")
    public String DeviceType = "";

    @SerializedName("device_mfg")
    public String DeviceMfg = "";

    @SerializedName("device_screen_size")
    public String DeviceScreenSize = "";

    @SerializedName("device_os")
    public String DeviceOS = "";

    @SerializedName("device_language")
    public String DeviceLanguage = "";

    @SerializedName("device_time_zone")
    public String DeviceTimeZone = "";

    @SerializedName("device_network_type")
    public String DeviceNetworkType = "";

    @SerializedName("device_ad_id")
    public String DeviceAdId = "0";

    /**
     * This field is a boxed Boolean with no initializer, so it stays null until set, unlike the
     * string fields.
     */
    @SerializedName("device_limit_ad_tracking")
    public Boolean DeviceLimitAdTracking;
}
