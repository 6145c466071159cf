/*
 * Writes one error-level line through Logger2 under the caller's tag, naming the failed operation
 * and its error.
 */
package base.client.app.core.main;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

/** Logs a failed operation with its stack trace. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(Throwable error, String tag, String operation) {
        // The operation fills the first "{}" and the error the second.
        Logger2.getInstance().log(tag, EventConstants.LogLevel.ERROR, "{} failed: {}", operation, error);
    }
}
