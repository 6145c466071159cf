/*
 * Receives Countly SDK log callbacks and re-logs each message through Logger2 under the tag
 * CountlySdk.
 */
package app.logging

import com.symerex.client.connect.core.log.event.EventConstants
import ly.count.android.sdk.ModuleLog

/** Forwards Countly SDK log output to [Logger2], mapping the SDK's levels by their order. */
object CountlyLogBridge : ModuleLog.LogCallback {
    override fun LogHappened(logMessage: String, logLevel: ModuleLog.LogLevel) {
        // Matches on the level's ordinal: positions 0 to 4 map to VERBOSE, DEBUG, INFO, WARN and
        // ERROR, and any other ordinal matches no branch, so nothing is logged.
        when (logLevel.ordinal) {
            0 -> Logger2.getInstance().log("CountlySdk", EventConstants.LogLevel.VERBOSE, logMessage)
            1 -> Logger2.getInstance().log("CountlySdk", EventConstants.LogLevel.DEBUG, logMessage)
            2 -> Logger2.getInstance().log("CountlySdk", EventConstants.LogLevel.INFO, logMessage)
            3 -> Logger2.getInstance().log("CountlySdk", EventConstants.LogLevel.WARN, logMessage)
            4 -> Logger2.getInstance().log("CountlySdk", EventConstants.LogLevel.ERROR, logMessage)
        }
    }
}
