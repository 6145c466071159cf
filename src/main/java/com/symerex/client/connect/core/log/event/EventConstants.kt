package com.symerex.client.connect.core.log.event

/** Constants shared by the log events. */
object EventConstants {
    /** Severity of a log line, lowest first (the order is read by position). */
    enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }
}
