package app.content.loader

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants
import java.io.IOException
import java.util.concurrent.Callable

/**
 * Turns InternetTester.checkConnection into a Boolean. It returns true when the request completes
 * and false after logging an IOException at DEBUG level. Exceptions of other types are not caught
 * and reach the caller.
 */
internal class InternetCheckTask(private val internetTester: InternetTester) : Callable<Boolean> {
    override fun call(): Boolean {
        var succeeded = false
        try {
            internetTester.checkConnection()
            Logger2.getInstance().log("Internet Tester", EventConstants.LogLevel.DEBUG, "Successfully reached server")
            succeeded = true
        } catch (e: IOException) {
            Logger2.getInstance().log("Internet Tester", EventConstants.LogLevel.DEBUG, "IO Exception: $e")
        }

        return succeeded
    }
}
