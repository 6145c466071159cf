/*
 * Holds app launch data for event payloads: whether this is the first launch and how long launch
 * took, as strings under snake_case serialized keys, plus a start time. Equality compares all
 * three fields by value.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

import java.util.Objects;

public class AppLaunchInfo extends PayloadInfo {

    @SerializedName("first_launch")
    public String FirstLaunch = "";

    @SerializedName("app_launch_duration")
    public String AppLaunchDurationSecs = "";

    /**
     * Has no SerializedName annotation and, unlike the strings, starts as null.
     */
    public Long AppStartTime;

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;
        if (obj == null || AppLaunchInfo.class != obj.getClass()) return false;
        AppLaunchInfo appLaunchInfo = (AppLaunchInfo) obj;

        return Objects.equals(this.FirstLaunch, appLaunchInfo.FirstLaunch) &&
                (Objects.equals(this.AppLaunchDurationSecs, appLaunchInfo.AppLaunchDurationSecs) &&
                 Objects.equals(this.AppStartTime, appLaunchInfo.AppStartTime));
    }

    @Override
    public int hashCode() {

        // AppStartTime is left out of the hash, which still agrees with equals, since equal
        // objects share both strings.
        return Objects.hash(FirstLaunch, AppLaunchDurationSecs);
    }
}
