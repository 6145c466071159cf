package app.recents.logging

import rx.functions.Action0

/**
 * Drops the lines the detached remote appender of [state] had not sent yet, and closes it.
 */
class ClearAppenderAction(private val state: LoggingState) : Action0 {
    override fun call() {
        state.appender?.let {
            it.clear()
            it.close()
        }
    }
}
