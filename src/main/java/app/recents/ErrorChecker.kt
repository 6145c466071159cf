package app.recents

/** Tells whether an error has already been dealt with (shown or recovered) where it happened. */
interface ErrorChecker {
    fun isHandled(error: Throwable): Boolean
}
