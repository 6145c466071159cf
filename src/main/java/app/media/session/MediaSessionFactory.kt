package app.media.session

import android.support.v4.media.session.MediaSessionCompat
import app.logging.Logger2
import app.playback.PlaybackStateHolder
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.internal.operators.OnSubscribeFromIterable

object MediaSessionFactory {
    @JvmField
    val sessions = ArrayList<PlaybackSessionController>()
    @JvmField
    val listeners = ArrayList<SessionListener>()

    fun addListener(listener: SessionListener) {
        listeners.add(listener)
        e0.f.e_2.H(listeners)
    }

    fun findSessionByToken(token: MediaSessionCompat.Token): PlaybackSessionController? {
        // Iterates a copy so that sessions added or removed during the lookup cannot disturb the
        // loop.
        for (session in ArrayList(sessions)) {
            if (session.mediaSession.b() == token) {
                return session
            }
        }
        return null
    }


    /**
     * Works on a snapshot of the session list, so sessions added or removed while stopping are not
     * included. Each session's step finishes only once SessionStarter sees it stopped.
     */
    fun stopAllSessions(): l0.i {
        return l0.i.f(l0.r(StopAllSessionsAction))
            .a(l0.u.W(OnSubscribeFromIterable(ArrayList(sessions))))
            .u(StopSessionFunc)
            .S()
            .B(l0.i0.b.a.a())
    }

    object StopAllSessionsAction : l0.j0.a {
        override fun call() {
            Logger2.getInstance().log("MediaSessionFactory", LogLevel.DEBUG, "stopAllSessions")
        }
    }

    object StopSessionFunc : l0.j0.f<PlaybackSessionController, l0.i> {
        /**
         * Monitoring stops and the global playing flag is cleared before the stop is requested
         * through SessionStarter.
         */
        override fun call(session: PlaybackSessionController): l0.i {
            session.playbackMonitor.stop()
            PlaybackStateHolder.getInstance().playing = false
            return l0.i.r(SessionStarter(session))
        }
    }

    /**
     * A holder of a PlaybackSessionController that can release it.
     */
    interface SessionHandle {
        val session: PlaybackSessionController
        fun release()
    }

    interface SessionListener {
        fun onSessionAdded(session: PlaybackSessionController)
        fun onSessionRemoved(session: PlaybackSessionController)
    }
}
