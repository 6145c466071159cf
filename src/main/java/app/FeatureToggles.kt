package app

import com.symerex.client.connect.core.AppManager

/** Feature switches: the client-config entries that turn a feature on. */
class FeatureToggles private constructor() {

    fun isEnabled(key: String): Boolean = AppManager.dependencies.getClientConfig().isEnabled(key)

    companion object {
        private val instance = FeatureToggles()

        @JvmStatic
        fun getInstance(): FeatureToggles = instance
    }
}
