package app.media.session

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.media.session.State
import rx.CompletableEmitter
import rx.functions.Action1

class SessionStarter(val session: PlaybackSessionController) : Action1<CompletableEmitter> {

    override fun call(subscriber: CompletableEmitter) {
        // Completes right away when the session is already stopped, otherwise stops it and completes on the stopped state
        if (session.stateTracker.state === State.STOPPED) {
            Logger2.getInstance().log("MediaSessionFactory", LogLevel.DEBUG, "session already stopped, call onCompleted")
            subscriber.onCompleted()
        } else {
            // The callback is registered before the stop is requested, so the resulting state
            // change is not missed.
            session.mediaController.registerCallback(SessionPlaybackCallback(this, subscriber), null)
            session.mediaController.transportControls.stop()
        }
    }

}
