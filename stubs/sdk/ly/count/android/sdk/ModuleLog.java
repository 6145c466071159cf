/*
 * Stand-in (stubs/sdk) for the Countly analytics SDK's logging module (ly.count.android.sdk); the
 * app runs here without the Countly SDK and sends no analytics.
 */
package ly.count.android.sdk;

/** The SDK's log: its levels and the callback that receives its log lines. */
public class ModuleLog {
    public enum LogLevel {Verbose, Debug, Info, Warning, Error}

    public interface LogCallback {
        void LogHappened(String logMessage, LogLevel logLevel);
    }
}
