package app.content.loader

import android.content.Context
import app.assets.OperatorConfig
import app.assets.OperatorSelector
import app.core.AppEnvironment
import app.recents.vid.VidManager

/**
 * The platform host the app talks to, with the carrier, product and version of its service paths.
 * The values come from [ConfigProvider]: the selected operator's host, else the configured default
 * host (the string resources `default_config_host` / `default_config_secure_host`).
 */
object Host {

    @JvmStatic
    var context: Context?
        get() = ConfigProvider.appContext
        set(value) {
            ConfigProvider.appContext = value
        }

    /** The server environment of the build. */
    @JvmStatic
    var environment: AppEnvironment? = null

    /** The bundled configuration of the operator. */
    @JvmStatic
    var hostConfig: OperatorConfig?
        get() = ConfigProvider.clientConfig
        set(value) {
            ConfigProvider.clientConfig = value
        }

    /** The operators the user can choose from, and the chosen one. */
    @JvmStatic
    var registry: OperatorSelector?
        get() = ConfigProvider.operatorConfig
        set(value) {
            ConfigProvider.operatorConfig = value
        }

    @JvmStatic
    var vidManager: VidManager?
        get() = ConfigProvider.vendingSession
        set(value) {
            ConfigProvider.vendingSession = value
        }

    @JvmStatic
    fun getHost(): String = ConfigProvider.getHost()

    @JvmStatic
    fun getSecureHost(): String = ConfigProvider.getSecureHost()

    @JvmStatic
    fun getCarrier(): String = ConfigProvider.getCarrier()

    @JvmStatic
    fun getProduct(): String = ConfigProvider.getProduct()

    @JvmStatic
    fun getVersion(): String = ConfigProvider.getVersion()

    /** The selected video provider's id, or "" before one is selected. */
    @JvmStatic
    fun getVidAsString(): String = PreferenceStore.getInstance().getSelectedVid()?.vid.orEmpty()
}
