package app.player.nielsen

import android.content.Context
import app.logging.Logger2
import app.recents.ComponentProvider
import com.nielsen.app.sdk.AppSdk
import com.nielsen.app.sdk.IAppNotifier
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

/**
 * The app's link to the Nielsen audience measurement SDK: the SDK instance (made once per process
 * by the startup's FilterInitTask), the context it runs with, and the page where users read about
 * Nielsen measurement and opt out.
 */
class NielsenProxy private constructor() {

    lateinit var context: Context

    /** Writes the SDK's events to the log; listener, when given, is told of them too. */
    inner class Notifier(private val listener: IAppNotifier?) : IAppNotifier {
        override fun onAppSdkEvent(timestamp: Long, code: Int, description: String?) {
            Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Nielsen event {}: {}", code, description)
            listener?.onAppSdkEvent(timestamp, code, description)
        }
    }

    /** The page about Nielsen measurement and its opt-out. */
    fun getUrl(): String =
        ComponentProvider.getClientConfig().getString("nielsen_opt_out_url")?.takeIf { it.isNotEmpty() } ?: DEFAULT_OPT_OUT_URL

    companion object {
        const val TAG = "NielsenProxy"
        const val DEFAULT_OPT_OUT_URL = "https://www.nielsen.com/digitalprivacy"

        /** The SDK, once made. */
        @JvmStatic
        var appSdk: AppSdk? = null

        private val instance = NielsenProxy()

        @JvmStatic
        fun getInstance(): NielsenProxy = instance
    }
}
