package app.content.loader

import com.symerex.client.connect.core.util.clientconfig.ClientConfig

/** The app's configuration (the client config the platform sends), for screens built from it. */
class ConfigurationManager(private val clientConfig: ClientConfig) {
    fun getConfiguration(): ClientConfig = clientConfig
}
