package app.url

import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import java.util.Locale

/**
 * Fills "{TOKEN}" placeholders of URL templates with values from the client configuration.
 */
object URLManager {

    /** The client config value for the token: the key as given, or else its lower-case form. */
    @JvmStatic
    fun getTokenValue(config: ClientConfig, token: String): String {
        val value: String? = config.getString(token)
        if (!value.isNullOrEmpty()) {
            return value
        }
        return config.getString(token.lowercase(Locale.ROOT)) ?: ""
    }

    /** Replaces every "{KEY}" of the template with its value; unknown placeholders stay. */
    @JvmStatic
    fun replaceTemplateTokens(template: String?, tokens: Map<String, String>): String {
        var result = template ?: return ""
        for ((key, value) in tokens) {
            result = result.replace("{$key}", value)
        }
        return result
    }
}
