package app.content.loader

/**
 * Listener with a single no-argument completion hook; it carries neither a result nor an error.
 */
interface Callback {
    fun onComplete()
}
