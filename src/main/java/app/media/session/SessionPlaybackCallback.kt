/*
 * A media controller callback that finishes a pending stop. On each playback state change it
 * checks the session's own state tracker. Once that state is STOPPED, it unregisters itself and
 * completes the emitter given by SessionStarter.
 */
package app.media.session

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.media.session.State
import rx.CompletableEmitter

internal class SessionPlaybackCallback(private val sessionHolder: SessionStarter, private val subscriber: CompletableEmitter) : MediaControllerCompat.Callback() {

    /**
     * The Android playback state is only logged. The decision uses the internal tracker, so
     * changes before STOPPED are ignored.
     */
    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        Logger2.getInstance().log("MediaSessionFactory", LogLevel.DEBUG, "playback state changed, android session state == {}, internal session state == {}",
                state?.state,
                sessionHolder.session.stateTracker.state.name)
        if (sessionHolder.session.stateTracker.state === State.STOPPED) {
            Logger2.getInstance().log("MediaSessionFactory", LogLevel.DEBUG, "session in stopped state, call onCompleted")
            // Unregistering first stops later state changes from completing the same emitter
            // again.
            sessionHolder.session.mediaController.unregisterCallback(this)
            subscriber.onCompleted()
        }
    }
}
