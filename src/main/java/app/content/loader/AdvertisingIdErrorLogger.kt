package app.content.loader

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants

/**
 * Rx error callback for the advertising id lookup: it logs the throwable's message at ERROR level
 * under the "AndroidAppInfo" tag and does not rethrow.
 */
internal object AdvertisingIdErrorLogger : rx.functions.Action1<Throwable> {
    override fun call(throwable: Throwable) {
        Logger2.getInstance().log(
            "AndroidAppInfo",
            EventConstants.LogLevel.ERROR,
            "Exception while getting AdvertisingIdInfo - ${throwable.message}"
        )
    }
}
