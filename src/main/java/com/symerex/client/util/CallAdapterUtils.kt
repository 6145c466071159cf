package com.symerex.client.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Completable
import rx.Single
import rx.subscriptions.Subscriptions
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import kotlin.coroutines.CoroutineContext

/*
 * Adapters between RxJava 1 calls, blocking callers and coroutines.
 */

/**
 * Subscribes and waits for the value. The error of the single is thrown as the cause of an
 * [ExecutionException]; an interrupt unsubscribes and throws [InterruptedException].
 */
@Throws(InterruptedException::class, ExecutionException::class)
fun <T> blockingGet(single: Single<T>): T {
    val future = CompletableFuture<T>()
    val subscription = single.subscribe({ future.complete(it) }, { future.completeExceptionally(it) })
    try {
        return future.get()
    } finally {
        subscription.unsubscribe()
    }
}

/** Waits for the completable like [blockingGet] waits for a single. */
@Throws(InterruptedException::class, ExecutionException::class)
fun blockingAwait(completable: Completable) {
    blockingGet(completable.andThen(Single.just(Unit)))
}

/** [blockingGet] as an extension. */
@Throws(InterruptedException::class, ExecutionException::class)
fun <T> Single<T>.runBlocking(): T = blockingGet(this)

/**
 * Runs the suspending block in a coroutine when the single is subscribed; unsubscribing cancels it.
 * A null context runs it on [Dispatchers.Default]. [flags] is kept for callers that pass the
 * default-argument mask; it is not used.
 */
fun <T> rxSingle(context: CoroutineContext?, block: suspend CoroutineScope.() -> T, flags: Int): Single<T> =
        Single.create { subscriber ->
            @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
            val job = GlobalScope.launch(context ?: Dispatchers.Default) {
                val result = try {
                    Result.success(block())
                } catch (error: Throwable) {
                    Result.failure(error)
                }
                if (!subscriber.isUnsubscribed) {
                    result.fold({ subscriber.onSuccess(it) }, { subscriber.onError(it) })
                }
            }
            subscriber.add(Subscriptions.create { job.cancel() })
        }

/** A single that runs the suspending block on [Dispatchers.Default]. */
fun <T> suspendToSingle(block: suspend CoroutineScope.() -> T): Single<T> = rxSingle(null, block, 0)
