/*
 * Keeps a process-wide registry of playback sessions and of listeners told when sessions are added
 * or removed. createSession builds a controller, registers it, notifies the listeners and returns
 * a Session. Releasing that Session through SessionHandleImpl unregisters it and notifies the
 * listeners again. stopAllSessions stops each registered session through SessionStarter and
 * completes once every one reaches the stopped state.
 */
package app.media.session

import android.app.Activity
import android.support.v4.media.session.MediaSessionCompat
import android.widget.FrameLayout
import app.logging.Logger2
import app.playback.PlaybackStateHolder
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Completable
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Func1

object MediaSessionFactory {
    /**
     * A session stays in this list until its handle is released, when SessionHandleImpl removes
     * it.
     */
    @JvmField
    val sessions = ArrayList<PlaybackSessionController>()
    @JvmField
    val listeners = ArrayList<SessionListener>()

    fun addListener(listener: SessionListener) {
        listeners.add(listener)
        listeners.toList()
    }

    /**
     * Creates a playback session whose video goes into the given frame, registers it in
     * [sessions] and tells the listeners. Releasing the returned handle removes it again.
     */
    @JvmStatic
    fun createSession(activity: Activity, frameLayout: FrameLayout, tag: String, type: MediaSessionType,
                      status: SessionStatus?): Session {
        val session = PlaybackSessionController(activity, frameLayout, tag, type, status)
        sessions.add(session)
        Logger2.getInstance().log("MediaSessionFactory", LogLevel.DEBUG, "session " + session + " added, type " + type + ". Now size= " + sessions.size)
        // The loop runs over a copy, so a listener may add listeners during its callback without
        // breaking the iteration.
        for (listener in ArrayList(listeners)) {
            listener.onSessionAdded(session)
        }
        // Session delegates to this handle, so releasing the returned Session runs
        // SessionHandleImpl.release.
        return Session(SessionHandleImpl(session))
    }

    /**
     * Does a linear search by media session token over a copy of the list. Returns null when no
     * registered session owns the token.
     */
    fun findSessionByToken(token: MediaSessionCompat.Token): PlaybackSessionController? {
        for (session in ArrayList(sessions)) {
            if (session.mediaSession.sessionToken == token) {
                return session
            }
        }
        return null
    }


    /**
     * The session list is copied when this method is called, not when the Completable is
     * subscribed. Subscription happens on the main thread, and the result completes after every
     * copied session has stopped.
     */
    fun stopAllSessions(): Completable {
        return Completable.fromAction(StopAllSessionsAction)
            .andThen(Observable.from(ArrayList(sessions)))
            .flatMapCompletable(StopSessionFunc)
            .toCompletable()
            .subscribeOn(AndroidSchedulers.mainThread())
    }

    object StopAllSessionsAction : Action0 {
        override fun call() {
            Logger2.getInstance().log("MediaSessionFactory", LogLevel.DEBUG, "stopAllSessions")
        }
    }

    /**
     * The monitor is stopped and the global playing flag is cleared as soon as flatMap reaches
     * this session. The actual stop request is sent only when the returned Completable is
     * subscribed.
     */
    object StopSessionFunc : Func1<PlaybackSessionController, Completable> {
        override fun call(session: PlaybackSessionController): Completable {
            session.playbackMonitor.stop()
            PlaybackStateHolder.getInstance().playing = false
            return Completable.fromEmitter(SessionStarter(session))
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

    /**
     * A session handed to a player screen: it releases like its handle and tells what content it
     * is playing.
     */
    class Session(private val handle: SessionHandle) : SessionHandle by handle {
        /**
         * Null when the controller has no session model.
         */
        fun getContent(): ContentData? = session.sessionModel?.currentPlayingItem
    }
}
