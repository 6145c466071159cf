package com.symerex.client.connect.core.log

import com.symerex.client.crashlytics.Crashlytics
import org.apache.log4j.AppenderSkeleton
import org.apache.log4j.Layout
import org.apache.log4j.spi.LoggingEvent
import java.util.ArrayDeque

/**
 * log4j appender that keeps the latest log lines of the chosen levels as crash-report breadcrumbs:
 * a crash report then carries what the app logged just before it.
 */
class CrashlyticsAppender(layout: Layout) : AppenderSkeleton() {

    private val levels = HashSet<String>()
    private val breadcrumbs = ArrayDeque<String>()

    init {
        this.layout = layout
        name = "CrashlyticsAppender"
    }

    /** Lines of [level] ("INFO", "ERROR" ...) become breadcrumbs. */
    fun addLevel(level: String) {
        levels.add(level)
    }

    @Synchronized
    override fun append(event: LoggingEvent) {
        if (event.getLevel().toString() !in levels) {
            return
        }
        breadcrumbs.addLast(layout.format(event).trimEnd())
        while (breadcrumbs.size > MAX_BREADCRUMBS) {
            breadcrumbs.removeFirst()
        }
        Crashlytics.setCustomKey(KEY_BREADCRUMBS, breadcrumbs.joinToString("\n"))
    }

    override fun close() {
        closed = true
    }

    override fun requiresLayout(): Boolean = true

    companion object {
        private const val MAX_BREADCRUMBS = 64
        const val KEY_BREADCRUMBS = "log_breadcrumbs"
    }
}
