package app.core.log

import android.util.Log
import org.apache.log4j.AppenderSkeleton
import org.apache.log4j.Layout
import org.apache.log4j.Level
import org.apache.log4j.spi.LoggingEvent

/**
 * log4j appender that writes the app log (Logger2 writes to log4j) to the device log, tagged with
 * the logger's name; a logged Throwable follows with its stack trace.
 */
class MobiLogAppender(layout: Layout) : AppenderSkeleton() {

    init {
        this.layout = layout
        name = APPENDER_NAME
    }

    override fun append(event: LoggingEvent) {
        val message = StringBuilder(layout.format(event).trimEnd())
        event.throwableInformation?.throwable?.let { message.append('\n').append(Log.getStackTraceString(it)) }
        Log.println(priorityOf(event.getLevel()), event.loggerName, message.toString())
    }

    private fun priorityOf(level: Level): Int = when {
        level.isGreaterOrEqual(Level.ERROR) -> Log.ERROR
        level.isGreaterOrEqual(Level.WARN) -> Log.WARN
        level.isGreaterOrEqual(Level.INFO) -> Log.INFO
        level.isGreaterOrEqual(Level.DEBUG) -> Log.DEBUG
        else -> Log.VERBOSE
    }

    override fun close() {
        closed = true
    }

    override fun requiresLayout(): Boolean = true

    companion object {
        const val APPENDER_NAME = "MobiLogAppender"
    }
}
