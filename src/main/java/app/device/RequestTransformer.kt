package app.device

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Completable

/**
 * Logs a device request's start, outcome and duration; with [retryOnce] a failed request is sent a
 * second time before the error is passed on.
 */
class RequestTransformer<T>(private val requestName: String, private val retryOnce: Boolean) : Completable.Transformer {

    override fun call(request: Completable): Completable = Completable.defer {
        val start = System.currentTimeMillis()
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "{}: started", requestName)
        (if (retryOnce) request.retry(1) else request)
                .doOnCompleted {
                    Logger2.getInstance().log(TAG, LogLevel.DEBUG, "{}: done in {} ms", requestName,
                            System.currentTimeMillis() - start)
                }
                .doOnError { error ->
                    Logger2.getInstance().log(TAG, LogLevel.ERROR, "{}: failed after {} ms: {}", requestName,
                            System.currentTimeMillis() - start, error.toString())
                }
    }

    companion object {
        private const val TAG = "DeviceRequest"
    }
}
