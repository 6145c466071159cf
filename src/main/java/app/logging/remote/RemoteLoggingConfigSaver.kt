/*
 * Receives each loaded remote logging config, logs it as pretty-printed JSON, normalizes it,
 * persists it under remote_logging_config and installs it as the active RemoteLoggingManager
 * config.
 */
package app.logging.remote

import app.content.loader.SharedPrefsManager
import app.logging.Logger2
import com.google.gson.GsonBuilder
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData
import rx.functions.Action1

/** Normalizes a loaded remote logging config, stores it in shared preferences and applies it. */
object RemoteLoggingConfigSaver : Action1<RemoteLoggingConfigData> {
    override fun call(remoteLoggingConfigData: RemoteLoggingConfigData) {
        val loadedConfig = remoteLoggingConfigData.remote_log_config
        // This is logged before normalization, so the output keeps the original entry case and may
        // show a null log_level.
        Logger2.getInstance().log(
                "RemoteLogging",
                EventConstants.LogLevel.DEBUG,
                "Got remote logging config: ${GsonBuilder().setPrettyPrinting().create().toJson(loadedConfig)}"
        )

        // Lowercase the exclusion list entries
        loadedConfig.exclusion_list = loadedConfig.exclusion_list.map(String::toLowerCase).toHashSet()

        // Default a missing log level to debug
        val defaultLogLevel = RemoteLoggingConfigData.LogLevel.debug
        loadedConfig.log_level = loadedConfig.log_level ?: defaultLogLevel

        val prefs = SharedPrefsManager.getInstance()
        // commit() writes synchronously, so the saved JSON holds the normalized config before it
        // becomes active below. Its exclusions are lowercased and deduplicated, so "Foo" and "foo"
        // merge into one "foo".
        prefs.editor.putString("remote_logging_config", prefs.gson.toJson(loadedConfig)).commit()
        RemoteLoggingManager.remoteLoggingConfig = loadedConfig
    }
}
