package app.recents.logging

import com.symerex.client.connect.core.log.RemoteLoggerAppender
import org.apache.log4j.Logger

/**
 * The remote log appender attached to the root logger when this state was taken, if any.
 */
class LoggingState {
    val appender: RemoteLoggerAppender? =
            Logger.getRootLogger().getAppender(RemoteLoggerAppender.TAG) as? RemoteLoggerAppender

    /** True when remote logging was on (the appender was attached). */
    fun isEnabled(): Boolean = appender != null
}
