package app

import app.recents.ComponentProvider

/**
 * Read access to the current client configuration values (for example "filter_metadata").
 */
class ConfigStore private constructor() {

    fun getString(key: String) = ComponentProvider.getClientConfig().getString(key)

    companion object {
        private val instance = ConfigStore()

        @JvmStatic
        fun getInstance(): ConfigStore = instance
    }
}
