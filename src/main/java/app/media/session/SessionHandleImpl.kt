/*
 * Releases one playback session and removes it from MediaSessionFactory. The teardown runs only on
 * the first call. Removing the session from the registry and notifying the listeners happen on
 * every call.
 */
package app.media.session

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.media.session.State

class SessionHandleImpl(override val session: PlaybackSessionController) : MediaSessionFactory.SessionHandle {

    override fun release() {
        // The released flag limits teardown to one run. A second release skips the player stop and
        // the media session release, but still notifies.
        if (!session.released) {
            session.released = true
            session.playbackMonitor.stop()
            session.mediaController.unregisterCallback(session.playbackMonitor.callback)
            if (session.authorizeSubscription != null) {
                session.authorizeSubscription!!.unsubscribe()
                session.authorizeSubscription = null
            }

            if (session.player != null) {
                // The player stop is started without keeping the subscription, so release does not
                // wait for it.
                session.stopPlayerAsync(session.player!!).subscribe()
            }


            session.pendingListeners.clear()
            session.mediaSession.release()
            session.mediaSession.setCallback(null, null)
            session.overlay = null
            session.stateTracker.setState(State.STOPPED)
        }
        val allSessionsRef = MediaSessionFactory.sessions
        allSessionsRef.remove(session)
        Logger2.getInstance().log("MediaSessionFactory", LogLevel.DEBUG, "session " + session + " removed, type " + session.sessionType + ". Now size= " + allSessionsRef.size)
        val newSession = session


        // Unlike createSession, this loop runs over the live listener list rather than a copy.
        for (listener in MediaSessionFactory.listeners) {
            listener.onSessionRemoved(newSession)
        }


    }
}
