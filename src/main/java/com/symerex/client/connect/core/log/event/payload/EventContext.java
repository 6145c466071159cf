package com.symerex.client.connect.core.log.event.payload;

/**
 * The shared analytics context: who uses the app, on what, and where. The events copy its blocks into their
 * payloads.
 */
public class EventContext {
    public final UserInfo userInfo = new UserInfo();
    public final AppInfo appInfo = new AppInfo();
    public final DeviceInfo deviceInfo = new DeviceInfo();
    public final LocationInfo locationInfo = new LocationInfo();

    public void setProfileInfo(String profileId, String profileName, String accountId) {
        userInfo.ProfileID = profileId;
        userInfo.ProfileName = profileName;
        userInfo.UserAccountID = accountId;
    }

    /** The error of the last IPv6 probe ("" when it succeeded). */
    public void setIpv6Exception(String message) {
        userInfo.Ipv6Exception = message;
    }

    public void updateZipCode(String zipCode) {
        userInfo.UserZipCode = zipCode;
    }
}
