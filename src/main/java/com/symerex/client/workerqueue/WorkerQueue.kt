package com.symerex.client.workerqueue

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * A named worker thread that runs tasks one at a time, in the order they were queued. A task is
 * queued at most once at a time: queuing it again while it waits only adds callers, and while it
 * runs, callers can join that run ([WorkerTask.addCallback]) and get its result.
 */
class WorkerQueue(val name: String) {

    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, name).apply { isDaemon = true }
    }

    fun <R> createTask(body: () -> R): WorkerTask<R> = object : WorkerTask<R>(this) {
        override fun taskBody(): R = body()
    }

    /** A task whose body gets the task itself, e.g. to queue itself again. */
    fun createSelfReferencingTask(body: (WorkerTask<Unit>) -> Unit): WorkerTask<Unit> = object : WorkerTask<Unit>(this) {
        override fun taskBody() = body(this)
    }

    /** State shared by both task kinds: the queued run, whether it is running, and who waits. */
    abstract class QueuedTask<R>(private val queue: WorkerQueue) {
        private var scheduled: ScheduledFuture<*>? = null
        private var running = false
        private val callbacks = ArrayList<(R) -> Unit>()
        private val queuedCallbacks = ArrayList<(R) -> Unit>()

        protected abstract fun runBody(): R

        /** Called, under the task's lock, when a queued run starts. */
        protected open fun onRunStarted() {}

        /** Queues a run after [delay] unless one is already queued. */
        @Synchronized
        protected fun schedule(delay: Long, unit: TimeUnit) {
            if (scheduled == null) {
                scheduled = queue.executor.schedule({ runOnce() }, delay, unit)
            }
        }

        @Synchronized
        protected fun addWaiting(callback: (R) -> Unit) {
            queuedCallbacks.add(callback)
        }

        /** Joins the queued or running run: true when there is one and [callback] will get its result. */
        @Synchronized
        fun addCallback(callback: (R) -> Unit): Boolean {
            if (scheduled == null && !running) {
                return false
            }
            if (scheduled != null) queuedCallbacks.add(callback) else callbacks.add(callback)
            return true
        }

        /** Takes back a run that has not started yet; false when none was waiting. */
        @Synchronized
        fun cancel(): Boolean {
            val future = scheduled ?: return false
            if (!future.cancel(false)) {
                return false
            }
            scheduled = null
            queuedCallbacks.clear()
            return true
        }

        @Synchronized
        fun isPending(): Boolean = scheduled != null || running

        /** True while a run waits to start. */
        @Synchronized
        protected fun isQueued(): Boolean = scheduled != null

        private fun runOnce() {
            synchronized(this) {
                scheduled = null
                running = true
                callbacks.addAll(queuedCallbacks)
                queuedCallbacks.clear()
                onRunStarted()
            }
            var result: Result<R>
            try {
                result = Result.success(runBody())
            } catch (error: Throwable) {
                result = Result.failure(error)
            }
            val waiting: List<(R) -> Unit>
            synchronized(this) {
                running = false
                waiting = ArrayList(callbacks)
                callbacks.clear()
            }
            result.fold({ value -> waiting.forEach { it(value) } }, { error ->
                Logger2.getInstance().log(TAG, LogLevel.ERROR, "task on {} failed: {}", queue.name, error)
            })
        }
    }

    /** A task without argument. */
    abstract class WorkerTask<R>(queue: WorkerQueue) : QueuedTask<R>(queue) {
        abstract fun taskBody(): R

        override fun runBody(): R = taskBody()

        fun enqueue() = schedule(0L, TimeUnit.MILLISECONDS)

        fun enqueueDelayed(delay: Long, unit: TimeUnit) = schedule(delay, unit)

        /** Queues a run whose result goes to [callback]. */
        fun submitToQueue(callback: (R) -> Unit) {
            addWaiting(callback)
            enqueue()
        }
    }

    /** A task whose run takes an argument, given when it is queued. */
    abstract class WorkerTaskWithArg<R, A>(queue: WorkerQueue) : QueuedTask<R>(queue) {
        private var argument: A? = null
        private var runArgument: A? = null

        abstract fun taskBody(arg: A): R

        override fun onRunStarted() {
            runArgument = argument
        }

        @Suppress("UNCHECKED_CAST")
        override fun runBody(): R = taskBody(runArgument as A)

        /** Queues a run with [arg] whose result goes to [callback]; a run already waiting keeps its argument. */
        fun submitToQueue(arg: A, callback: (R) -> Unit) {
            synchronized(this) {
                if (!isQueued()) {
                    argument = arg
                }
            }
            addWaiting(callback)
            schedule(0L, TimeUnit.MILLISECONDS)
        }
    }

    private companion object {
        private const val TAG = "WorkerQueue"
    }
}
