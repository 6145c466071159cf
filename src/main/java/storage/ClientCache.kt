package storage

/**
 * Fail-open cache of API responses: the last good response of a request is kept, so that the app
 * can still show data when the platform does not answer.
 */
interface ClientCache {
    /** The cached body of [key] and its media type, or null when none is fresh enough. */
    fun get(key: String): Entry?

    fun put(key: String, entry: Entry)

    class Entry(val body: ByteArray, val contentType: String?, val storedAt: Long)
}
