package app.logging

import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import org.apache.log4j.Level
import org.apache.log4j.Logger
import org.slf4j.helpers.MessageFormatter

/**
 * The app's log. A line is written as `log(tag, level, format, args)`, where `{}` in the format takes the next
 * argument; a Throwable left over after the placeholders is logged with its stack trace. Lines below [logLevel]
 * are dropped; the others go to the log4j logger named by the tag, whose root appenders the start sets up.
 */
class Logger2 private constructor() {

    /** The lowest level that is written. */
    @Volatile
    var logLevel: LogLevel = LogLevel.DEBUG

    fun isLoggable(level: LogLevel): Boolean = level.ordinal >= logLevel.ordinal

    fun log(tag: String, level: LogLevel, format: String?, vararg args: Any?) {
        if (!isLoggable(level)) return
        val message = MessageFormatter.arrayFormat(format, args)
        Logger.getLogger(tag).log(toLog4j(level), message.message, message.throwable)
    }

    fun logMessage(tag: String, level: LogLevel, message: String?) = log(tag, level, message)

    companion object {
        private val instance = Logger2()

        @JvmStatic
        fun getInstance(): Logger2 = instance

        @JvmStatic
        fun getLog(): Logger2 = instance

        @JvmStatic
        fun get(): Logger2 = instance

        @JvmStatic
        fun instance(): Logger2 = instance

        private fun toLog4j(level: LogLevel): Level = when (level) {
            LogLevel.VERBOSE -> Level.TRACE
            LogLevel.DEBUG -> Level.DEBUG
            LogLevel.INFO -> Level.INFO
            LogLevel.WARN -> Level.WARN
            LogLevel.ERROR -> Level.ERROR
        }
    }
}
