/*
 * Ends a deep-link playback command by logging only: DEBUG on completion, ERROR with the throwable
 * on failure.
 */
package app.tv.deeplink

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import rx.CompletableSubscriber
import rx.Subscription

/** Logs how a deep-link playback command ended. */
internal class ResultSubscriber(private val handler: TVDeeplinkActionHandler) : CompletableSubscriber {
    override fun onCompleted() {
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Deeplink command done")
    }

    override fun onError(e: Throwable) {
        Logger2.getInstance().log(TAG, LogLevel.ERROR, "Deeplink command failed: {}", e)
    }

    /**
     * The subscription is not kept, so the command cannot be cancelled through this subscriber.
     */
    override fun onSubscribe(d: Subscription) {
    }

    private companion object {
        const val TAG = "DeeplinkResult"
    }
}
