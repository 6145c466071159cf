/*
 * Loads the build_config.txt asset once into a map, on the first property read. Each property
 * returns one entry, or an empty string when the key is absent.
 */
package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.AppManager
import okio.buffer
import okio.source

object BuildKonfig {

    private val entries: Lazy<Map<String, String>> = lazy {
        val context = AppManager.getContext()
        context.assets.open("build_config.txt").source().buffer().use { source ->
            HashMap<String, String>().apply {
                // Each line holds a "key:value" entry
                while (true) {
                    // Each line is split on every colon, so the value is only the text before any
                    // second colon. A repeated key keeps its last value.
                    val line = source.readUtf8Line() ?: break
                    line.split(":").let { entry ->
                        this[entry[0]] = entry[1]
                    }
                }
            }
        }
    }

    @JvmStatic
    val jiraVersion: String
        get() = entries.value["jira_version"].orEmpty()

    @JvmStatic
    val buildUser: String
        get() = entries.value["build_user"].orEmpty()
}
