/*
 * Stand-in (stubs/sdk) for the Countly analytics SDK's configuration (ly.count.android.sdk); the
 * app runs here without the Countly SDK and sends no analytics.
 */
package ly.count.android.sdk;

import android.content.Context;

/** How Countly is set up: app key, server, device id and options. Setters return this. */
public class CountlyConfig {
    final Context context;
    final String appKey;
    final String serverURL;
    String deviceID;
    boolean httpPostForced;
    boolean enableViewTracking;
    boolean loggingEnabled;
    ModuleLog.LogCallback logListener;

    public CountlyConfig(Context context, String appKey, String serverURL) {
        this.context = context;
        this.appKey = appKey;
        this.serverURL = serverURL;
    }

    public CountlyConfig setDeviceId(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public CountlyConfig setHttpPostForced(boolean forced) {
        this.httpPostForced = forced;
        return this;
    }

    public CountlyConfig setViewTracking(boolean enable) {
        this.enableViewTracking = enable;
        return this;
    }

    public CountlyConfig setLoggingEnabled(boolean enabled) {
        this.loggingEnabled = enabled;
        return this;
    }

    public CountlyConfig setLogListener(ModuleLog.LogCallback logListener) {
        this.logListener = logListener;
        return this;
    }
}
