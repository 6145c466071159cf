package app.core.util

/** A debug watcher (memory leaks ...) that debug builds install at start. */
interface Watcher {
    fun install()
}
