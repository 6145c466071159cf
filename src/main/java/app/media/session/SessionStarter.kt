package app.media.session

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.media.session.State

class SessionStarter(val session: PlaybackSessionController) : l0.j0.b<l0.s> {

    override fun call(subscriber: l0.s) {
        // Completes right away when the session is already stopped, otherwise stops it and completes on the stopped state
        if (session.stateTracker.state === State.STOPPED) {
            Logger2.getInstance().log("MediaSessionFactory", LogLevel.DEBUG, "session already stopped, call onCompleted")
            subscriber.onCompleted()
        } else {
            // The callback is registered before the stop is requested, so the resulting state
            // change is not missed.
            session.mediaController.d(SessionPlaybackCallback(this, subscriber), null)
            session.mediaController.c().e()
        }
    }

}
