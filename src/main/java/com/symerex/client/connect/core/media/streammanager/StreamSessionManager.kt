/*
 * Keeps a list of stream sessions acquired as a group and keeps them alive with heartbeats. All
 * acquire, heartbeat and release work runs as tasks on one worker queue, which every manager
 * shares through the companion object. The single acquireTask acquires the sessions in list order
 * and starts each session's heartbeat. Release tasks release every session and cancel its
 * heartbeat. activeSessionCount gates both sides: acquiring runs only when the count is zero or
 * less and raises it on success, while releasing runs only when it is above zero and lowers it.
 */
package com.symerex.client.connect.core.media.streammanager

import app.logging.Logger2 as Logger
import app.mobile.client.core.player.notifyStatus
import app.playback.setup.PlaybackSetup
import app.mobile.client.core.player.session.stream.SessionCallback
import app.mobile.client.core.player.session.stream.StreamSession
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.workerqueue.WorkerQueue
import java.util.concurrent.TimeUnit
import kotlin.math.max

internal class StreamSessionManager(sessions: List<StreamSession>, private val sessionContext: PlaybackSetup, private val sessionCallback: SessionCallback) {

	/**
	 * Pairs a session with its heartbeat task, so releasing the session can also cancel that task.
	 */
	private data class StreamSessionInfo(val session: StreamSession, val heartbeatTask: WorkerQueue.WorkerTask<Unit>)

private val sessionInfos: List<StreamSessionInfo> = sessions.map { session ->
	if(workerQueue.executor.isShutdown) workerQueue = WorkerQueue("StreamSessionManager Worker Thread")
	StreamSessionInfo(
		session,
		workerQueue.createSelfReferencingTask
		{ thisTask ->
				Logger.getInstance().log("StreamSessionManager", LogLevel.DEBUG, "Heartbeat task start")

				// Media time is read once, so the heartbeat and, on error, the release both carry
				// the same value.
				val capturedMediaTime = sessionCallback.mediaTimeProvider()()

				when (val result = session.sendHeartbeat(sessionContext, capturedMediaTime)) {
					is StreamSession.AcquireStatus.Success -> {
						Logger.getInstance().log("StreamSessionManager", LogLevel.VERBOSE, "successfully sent heartbeat, starting timer for next heartbeat")
						// thisTask is this same heartbeat task, so a successful heartbeat
						// schedules itself again and forms a loop.
						startHeartbeatTimer(this, session, thisTask)
					}
					is StreamSession.AcquireStatus.Error -> {
						Logger.getInstance().log("StreamSessionManager", LogLevel.ERROR, "Error sending heartbeat, releasing sessions: ${result.code}, ${result.detail}")
						// The release-all task acts only while activeSessionCount is above zero,
						// so after an earlier release this path only notifies.
						createReleaseSessionsTask { capturedMediaTime }.enqueue()
						sessionCallback.notifyStatus(result)
					}
				}

				Logger.getInstance().logMessage("StreamSessionManager", LogLevel.DEBUG, "Heartbeat task end")
		})
}

/**
 * Works as a held flag: acquireTask moves it from zero to one on success, and the release-all task
 * moves it back.
 */
private var activeSessionCount: Int = 0

//The released sessions will run on a shared worker thread
private fun createReleaseSingleSessionTask(streamSessionInfo: StreamSessionInfo, mediaTimeAtRelease: Long): WorkerQueue.WorkerTask<Unit>
{
	if(workerQueue.executor.isShutdown) workerQueue = WorkerQueue("StreamSessionManager Worker Thread")
	return workerQueue.createTask {
		Logger.getInstance().log("StreamSessionManager", LogLevel.VERBOSE, "releaseSession")
		streamSessionInfo.session.release(sessionContext, mediaTimeAtRelease)

		//cancel heartbeat for this source
		Logger.getInstance().logMessage("StreamSessionManager", LogLevel.VERBOSE, "cancelling heartbeat timer for session " + streamSessionInfo.session)
		streamSessionInfo.heartbeatTask.cancel()
	}
}

private val acquireEachSession: () -> StreamSession.AcquireStatus = acquireEachSession@{

	Logger.getInstance().log("StreamSessionManager", LogLevel.DEBUG, "Acquiring all sessions")

	// Overwritten on each success, so after the loop it holds the id of the last session in the
	// list. With an empty list it stays null.
	var firstSessionId: String? = null

	// on an error, the sessions acquired before this one are released and the error status
	// is returned without starting a heartbeat for the failing session

	sessionInfos.forEach { session ->

		val result = session.session.acquire(sessionContext)

		when (result) {
			is StreamSession.AcquireStatus.Error ->
			{
				// The failing entry is matched by identity, and only the entries before it are
				// queued for release, which also cancels their heartbeats.
				releaseSessionsUpTo(session)

				return@acquireEachSession result
			}

			is StreamSession.AcquireStatus.Success ->
			{
				firstSessionId=result.sessionId
			}

		}

		startHeartbeatTimer(this, session.session, session.heartbeatTask)
	}
	StreamSession.AcquireStatus.Success(firstSessionId)
}

companion object {

	private var workerQueue:WorkerQueue = WorkerQueue("StreamSessionManager Worker Thread")

	@JvmStatic
	private fun startHeartbeatTimer(sessionManager: StreamSessionManager, session: StreamSession, task: WorkerQueue.WorkerTask<Unit>)
	{
		// Cancelling first means a restart leaves at most one pending run of this task.
		task.cancel()
		// The interval is the timeout minus one second, with a floor of one second. A 30000 ms
		// timeout gives 29000 ms, and 1500 ms gives max(1000, 500) = 1000 ms.
		val heartbeatIntervalMs = max(1000L, session.timeoutMs() - 1000)

		Logger.getInstance().log("StreamSessionManager", LogLevel.VERBOSE, "starting heartbeat timer ($heartbeatIntervalMs ms} for stream session $session")

		task.enqueueDelayed(heartbeatIntervalMs, TimeUnit.MILLISECONDS)
	}

}

private fun releaseSessionsUpTo(sessionInfo: StreamSessionInfo) {
	Logger.getInstance().log("StreamSessionManager", LogLevel.VERBOSE, "releasing previously acquired sessions")

	// One media time is read and used for every release queued here.
	val mediaTimeAtRelease =sessionCallback.mediaTimeProvider()()
	// takeWhile stops at the given entry, so nothing is released when it is the first entry.
	sessionInfos.takeWhile { s -> s !== sessionInfo }
		.forEach { s -> createReleaseSingleSessionTask(s, mediaTimeAtRelease).enqueue() }
}

/**
 * Built once in init with the live media time provider. requestReleaseSessions cancels it if it is
 * pending.
 */
private val releaseTask : WorkerQueue.WorkerTask<Unit>

private fun createReleaseSessionsTask(getMediaTime: () -> Long): WorkerQueue.WorkerTask<Unit>
{
	if(workerQueue.executor.isShutdown) workerQueue = WorkerQueue("StreamSessionManager Worker Thread")
	return workerQueue.createTask {
		Logger.getInstance().log("StreamSessionManager", LogLevel.DEBUG, "Running release sessions task (" + activeSessionCount + ')')

		if (activeSessionCount > 0) { // ignore if there are no currently active sessions
			// getMediaTime is called once per session, so the live provider can give each release
			// a different time. A captured value gives them all the same time.
			Logger.getInstance().log("StreamSessionManager", LogLevel.VERBOSE, "releasing all sessions")

			// release every session
			sessionInfos.forEach { s ->
				createReleaseSingleSessionTask(s, getMediaTime()).enqueue()
				}
			// Lowered once for the whole set, matching the single increment in acquireTask.
			activeSessionCount--
		}

		Logger.getInstance().logMessage("StreamSessionManager", LogLevel.DEBUG, "Finished release sessions task (" + activeSessionCount + ')')
		}
}

/**
 * One task instance serves the whole manager, so repeated acquire requests can attach callbacks to
 * it instead of starting a second acquisition.
 */
val acquireTask: WorkerQueue.WorkerTask<StreamSession.AcquireStatus> = run {
	if(workerQueue.executor.isShutdown) workerQueue = WorkerQueue("StreamSessionManager Worker Thread")
	workerQueue.createTask<StreamSession.AcquireStatus>
	{
		// When sessions are already active, the task reports Success(null) without acquiring
		// again.
		var acquireStatus : StreamSession.AcquireStatus = StreamSession.AcquireStatus.Success(null)

		Logger.getInstance().log("StreamSessionManager", LogLevel.DEBUG, "Running acquire sessions task ($activeSessionCount)")

		if (activeSessionCount <= 0) { // ignore if there are already active sessions
			acquireStatus = acquireEachSession()
			if(acquireStatus is StreamSession.AcquireStatus.Success) {
				activeSessionCount++
			}
		}

		Logger.getInstance().logMessage("StreamSessionManager", LogLevel.DEBUG, "Finished acquire sessions task ($activeSessionCount)")

		acquireStatus
	}
}

init
{
	releaseTask = createReleaseSessionsTask(sessionCallback.mediaTimeProvider())
}

fun enqueueReleaseSessionsTask(mediaTimeAtRelease: Long, completionCallback:(()->Unit)?) {
	Logger.getInstance().log("StreamSessionManager", LogLevel.DEBUG, "Enqueue release sessions task ($activeSessionCount)")

	// A new task is built on each call, with media time fixed to the given value. A null
	// completionCallback is simply skipped.
	createReleaseSessionsTask{mediaTimeAtRelease}.submitToQueue({ completionCallback?.invoke() })
}

/**
 * Acquires all sessions on the worker thread and passes the result to [onAcquireTaskCompleted].
 */
@Synchronized
fun enqueueSessionsAcquireTask(onAcquireTaskCompleted: (StreamSession.AcquireStatus) -> Unit) {
	Logger.getInstance().log("StreamSessionManager", LogLevel.DEBUG, "Enqueue acquire sessions task (" + activeSessionCount + ")")

	val callback = { status: StreamSession.AcquireStatus -> onAcquireTaskCompleted(status) }

	// if the callback cannot be attached to the acquire task, submit the task with it
	if (!acquireTask.addCallback(callback)) {
		acquireTask.submitToQueue(callback)
	}
}

// releases all sessions, unless a pending acquire task could be cancelled instead
fun requestReleaseSessions()
{
	synchronized(this) {
		Logger.getInstance().log("StreamSessionManager", LogLevel.VERBOSE, "request to release sessions")

		//if a release task is currently pending, cancel it (so there are no multiple releases)
		releaseTask.cancel()

		//if an acquire task is still pending, cancelling it is enough and nothing is released
		if (!acquireTask.cancel()) {
			// Media time is read at request time, not when the release runs.
			enqueueReleaseSessionsTask(sessionCallback.mediaTimeProvider()(), null)
		}
	}
}

/**
 * Reports only acquire errors. Successes and a null callback do nothing.
 */
class StreamResumingCallback (private val callback: SessionCallback?  ) : (StreamSession.AcquireStatus) -> Unit
{
	override fun invoke(status: StreamSession.AcquireStatus) {
		if (status is StreamSession.AcquireStatus.Error) {
			callback?.notifyStatus(status)
		}
	}
}

/**
 * Passes success to onSessionAcquired with the returned session id, and passes errors to
 * notifyStatus.
 */
class SessionAcquireCallback(private val callback: SessionCallback) : (StreamSession.AcquireStatus) -> Unit
{
	override fun invoke(status: StreamSession.AcquireStatus) {
		when (status) {
			is StreamSession.AcquireStatus.Success -> {
				Logger.getInstance().log("StreamSessionManager", LogLevel.VERBOSE, "Successfully acquired all sessions, notifying callback")
				callback.onSessionAcquired(status.sessionId)
				}
			is StreamSession.AcquireStatus.Error -> {
				Logger.getInstance().log("StreamSessionManager", LogLevel.ERROR, "Error acquiring all sessions: error code {}, {}", status.code, status.detail)
				callback.notifyStatus(status)
			}
		}
	}
}
}
