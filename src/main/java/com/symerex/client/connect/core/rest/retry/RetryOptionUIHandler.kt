package com.symerex.client.connect.core.rest.retry

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import rx.functions.Action0
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Process lifecycle observer for requests that failed while the app was in the background: they
 * are offered again (retried) when the app comes back to the foreground.
 */
class RetryOptionUIHandler : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        while (true) {
            val retry = pendingRetries.poll() ?: break
            retry.call()
        }
    }

    companion object {
        private val pendingRetries = ConcurrentLinkedQueue<Action0>()

        /** Queues [retry] to run on the next return to the foreground. */
        @JvmStatic
        fun retryOnForeground(retry: Action0) {
            pendingRetries.add(retry)
        }
    }
}
