package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

/** The last app upgrade: from which version to which, how long it took, and whether it finished. */
public class UpgradeInfo extends PayloadInfo {
    @SerializedName("app_version")
    public String AppVersion = "";

    @SerializedName("app_previous_version")
    public String AppPreviousVersion = "";

    @SerializedName("app_upgrade_duration")
    public String AppUpgradeDuration = "";

    @SerializedName("app_upgrade_completed")
    public String AppUpgradeCompleted = "";

    public void update(String version, String previousVersion, String duration, boolean completed) {
        AppVersion = version;
        AppPreviousVersion = previousVersion;
        AppUpgradeDuration = duration;
        AppUpgradeCompleted = completed ? "yes" : "no";
    }
}
