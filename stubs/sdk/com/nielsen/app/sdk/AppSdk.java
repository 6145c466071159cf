/*
 * Stand-in (stubs/sdk) for the Nielsen App SDK (com.nielsen.app.sdk), which no public registry
 * serves. It checks and keeps the app's configuration, tells the notifier that it started, and
 * measures and sends nothing.
 */
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONObject;

/** The Nielsen measurement SDK instance of the app. */
public class AppSdk {
    /** Event code: the SDK started. */
    public static final int EVENT_STARTUP = 2000;

    private final JSONObject config;
    private final IAppNotifier notifier;

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        this.config = config;
        this.notifier = notifier;
        if (notifier != null) {
            notifier.onAppSdkEvent(System.currentTimeMillis(), EVENT_STARTUP,
                    "started for appid " + config.optString("appid"));
        }
    }

    /** True when the configuration names the app id the SDK needs. */
    public boolean isValid() {
        return config != null && !config.optString("appid").isEmpty();
    }
}
