package com.symerex.client.connect.core

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Creates daemon threads named "<name>-<n>", so that the app's worker threads are easy to tell apart. */
class NamedThreadFactory(private val name: String) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread =
            Thread(runnable, name + "-" + count.incrementAndGet()).apply { isDaemon = true }
}
