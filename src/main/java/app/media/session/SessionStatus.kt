package app.media.session

/**
 * A lightweight way to inquire the status of a session without having to create a PlaybackSessionController.
 */
interface SessionStatus {
    fun isSessionActive() : Boolean
}
