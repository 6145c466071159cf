package com.symerex.client.rest.data.remotelogging

/**
 * The remote logging configuration the server sends: who logs remotely and from which level.
 */
data class RemoteLoggingConfigData(
        @JvmField var remote_log_config: RemoteLoggingConfig = RemoteLoggingConfig()
) {
    /** Levels from the most verbose to the least; a log passes when not below the configured one. */
    enum class LogLevel { verbose, debug, info, warn, error }

    /** Device and partner whitelists, the minimum level and the tags left out. */
    data class RemoteLoggingConfig(
            @JvmField var device_id: String? = null,
            @JvmField var partner_id: String? = null,
            @JvmField var log_level: LogLevel? = null,
            @JvmField var exclusion_list: Set<String> = HashSet()
    )
}
