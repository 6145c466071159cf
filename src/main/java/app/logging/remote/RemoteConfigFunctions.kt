package app.logging.remote

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants
import rx.functions.Action0
import rx.functions.Action1

/**
 * The steps around the remote logging config request: a log line when the request starts, and the logging of a
 * failed request.
 */
object RemoteConfigFunctions {
    private const val TAG = "RemoteLogging"

    @JvmField
    val configFunction = Action0 {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Loading the remote logging config")
    }

    @JvmField
    val errorHandler = Action1<Throwable> { error ->
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Could not load the remote logging config: {}", error)
    }
}
