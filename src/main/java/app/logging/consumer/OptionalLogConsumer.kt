package app.logging.consumer

import app.logging.AnalyticsEvent
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

/**
 * The consumer added to the app log when optional logging is switched on: it writes every analytics
 * event it is given to the log under its own tag.
 */
class OptionalLogConsumer : Logger2.LogConsumer {

    override fun consume(event: AnalyticsEvent) {
        Logger2.getInstance().log(KEY, LogLevel.DEBUG, "event: {}", event)
    }

    companion object {
        const val KEY = "OptionalLogConsumer"
    }
}
