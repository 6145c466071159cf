package app.di

import com.symerex.client.connect.core.AppManager
import app.content.loader.Host

/**
 * Holds the AppManager given to providers. It is open, so it can be subclassed.
 */
open class AppModule(@JvmField val appManager: AppManager) {
    /** The carrier name dictionary texts show for {CARRIER_DISPLAY_NAME}: the chosen operator's name. */
    object CarrierDisplayName : () -> String {
        override fun invoke(): String =
                AppManager.dependencies.getOperatorSelector().operator?.operatorName ?: Host.getCarrier()
    }
}
