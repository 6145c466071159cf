/*
 * Declares the accessors through which startup code reaches shared services; RemoteLoggingTask,
 * for one, casts AppManager.serviceModule to Component and calls restClient() to reach the core
 * services.
 */
package app.client.shared.base.core.di

import app.content.loader.DeviceInfo2
import app.content.loader.dictionary.Dictionary
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.login.IPChecker
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.NetworkManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.MobiRestConnector

/** The services the foreground startup sequence takes from the app's dependency graph. */
interface AppServices {
    interface Component {
        fun loginController(): LoginController
        fun dictionary(): Dictionary
        fun restClient(): MobiRestConnector
        fun networkManager(): NetworkManager
        /**
         * Settings come back as DeviceInfo2, the same type AppLauncher is built with.
         */
        fun settingsStore(): DeviceInfo2
        fun clientConfig(): ClientConfig
        fun deviceManagerHelper(): DeviceManagerHelper
        fun profileManager(): ProfileManager
        fun ipChecker(): IPChecker
    }
}
