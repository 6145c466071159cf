/*
 * Stand-in (stubs/sdk) for the Countly analytics SDK (ly.count.android.sdk); the app runs here
 * without the Countly SDK. It keeps the configuration and counts started activities, logs what it
 * would do to the configured log listener, and sends nothing.
 */
package ly.count.android.sdk;

import android.app.Activity;

/** The Countly instance: initialised once, then told when activities start and stop. */
public class Countly {
    private static final Countly instance = new Countly();

    private CountlyConfig config;
    private int activityCount;

    public static Countly sharedInstance() {
        return instance;
    }

    public synchronized Countly init(CountlyConfig config) {
        if (this.config == null) {
            this.config = config;
            log(ModuleLog.LogLevel.Info, "initialized for app key " + config.appKey + " (nothing is sent)");
        }
        return this;
    }

    public synchronized boolean isInitialized() {
        return config != null;
    }

    public synchronized void onStart(Activity activity) {
        activityCount++;
        log(ModuleLog.LogLevel.Debug, "onStart " + (activity != null ? activity.getClass().getSimpleName() : null)
                + ", started activities: " + activityCount);
    }

    public synchronized void onStop() {
        if (activityCount > 0) {
            activityCount--;
        }
        log(ModuleLog.LogLevel.Debug, "onStop, started activities: " + activityCount);
    }

    private void log(ModuleLog.LogLevel level, String message) {
        if (config != null && config.loggingEnabled && config.logListener != null) {
            config.logListener.LogHappened("[Countly stand-in] " + message, level);
        }
    }
}
