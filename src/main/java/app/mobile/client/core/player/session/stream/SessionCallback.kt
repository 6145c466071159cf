package app.mobile.client.core.player.session.stream

/**
 * What the stream session manager reports to the playback it keeps alive.
 */
interface SessionCallback {
    /** Reads the media time (seconds) of the playback, at the moment it is called. */
    fun mediaTimeProvider(): () -> Long

    fun onSessionAcquired(sessionId: String?)

    /** The stream manager refused the stream (for example too many streams on the account). */
    fun onSessionError(code: Int, detail: String?)
}
