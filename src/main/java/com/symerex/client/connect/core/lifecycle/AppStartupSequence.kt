package com.symerex.client.connect.core.lifecycle

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.di.scheduler.SchedulerProvider
import app.logging.Logger2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Completable
import rx.Subscription
import rx.subjects.ReplaySubject

/**
 * State of the foreground startup sequence that [AppLifecycle] runs. Screens wait for it through
 * [cachedSequence], which completes (or fails) once a run of the sequence has finished, and then
 * replays that outcome to later subscribers until the sequence is run again.
 *
 * @param sequenceProvider the application's own part of the sequence, run after the startup tasks.
 */
class AppStartupSequence(private val sequenceProvider: () -> Completable,
                         val schedulerProvider: SchedulerProvider) {

    enum class SequenceState {
        UNINITIALIZED, INITIALIZING, INITIALIZED, FAILED
    }

    @Volatile
    var state: SequenceState = SequenceState.UNINITIALIZED

    /** True from the moment a run is started until the sequence is stopped or restarted. */
    @Volatile
    var started: Boolean = false

    /** The running sequence; unsubscribed when the app goes to the background. */
    var subscription: Subscription? = null

    private var outcome: ReplaySubject<Any> = ReplaySubject.create()
    private var finished = false

    /** Completes when the current run has finished, fails with its error. */
    val cachedSequence: Completable
        @Synchronized get() = outcome.toCompletable()

    /** True while a run of the sequence is in progress. */
    val running: Boolean
        get() = state == SequenceState.INITIALIZING && subscription?.isUnsubscribed == false

    /** Forgets the outcome of the last run: the next foreground runs the sequence from the start. */
    fun reset() {
        subscription?.unsubscribe()
        subscription = null
        state = SequenceState.UNINITIALIZED
        renew()
    }

    /** Called once the startup tasks are done: runs the application's part, then completes. */
    fun complete() {
        subscription = sequenceProvider().subscribe({
            Logger2.getInstance().log(TAG, LogLevel.INFO, "Startup sequence completed")
            state = SequenceState.INITIALIZED
            finish { it.onCompleted() }
        }, { error -> fail(error) })
    }

    /** Called when a startup task failed. */
    fun fail(error: Throwable) {
        Logger2.getInstance().log(TAG, LogLevel.ERROR, "Startup sequence failed: {}", error)
        state = SequenceState.FAILED
        finish { it.onError(error) }
    }

    @Synchronized
    private fun finish(action: (ReplaySubject<Any>) -> Unit) {
        if (!finished) {
            finished = true
            action(outcome)
        }
    }

    /** Waiters of a finished run are done; the next run reports to new waiters. */
    @Synchronized
    private fun renew() {
        if (finished) {
            outcome = ReplaySubject.create()
            finished = false
        }
        started = false
    }

    /** Drops the running sequence (the app went to the background); the next foreground runs it again. */
    fun stop() {
        subscription?.unsubscribe()
        subscription = null
        if (state == SequenceState.INITIALIZING) {
            state = SequenceState.UNINITIALIZED
        }
        renew()
    }

    /**
     * Prepares the sequence to run again from the startup activity. A sequence that completed
     * before stays INITIALIZED while it runs again; a failed one starts over.
     */
    fun restart() {
        subscription?.unsubscribe()
        subscription = null
        if (state != SequenceState.INITIALIZED) {
            state = SequenceState.UNINITIALIZED
        }
        renew()
    }

    /** Stops the sequence and closes every activity of the app. */
    fun exitApp() {
        stop()
        val context = AppManager.appContext ?: return
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(CLOSE_APP))
    }

    companion object {
        private const val TAG = "AppStartupSequence"
        const val CLOSE_APP = "com.symerex.mobiconnect.CLOSE_APP"
    }
}
