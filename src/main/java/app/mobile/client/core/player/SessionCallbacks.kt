package app.mobile.client.core.player

import app.mobile.client.core.player.session.stream.SessionCallback
import app.mobile.client.core.player.session.stream.StreamSession

/**
 * Passes a stream manager status on to the callback: success as an acquired session, an error as
 * a session error.
 */
fun SessionCallback.notifyStatus(status: StreamSession.AcquireStatus) {
    when (status) {
        is StreamSession.AcquireStatus.Success -> onSessionAcquired(status.sessionId)
        is StreamSession.AcquireStatus.Error -> onSessionError(status.code, status.detail)
    }
}
