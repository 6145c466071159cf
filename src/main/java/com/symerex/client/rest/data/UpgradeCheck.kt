package com.symerex.client.rest.data

/**
 * The server's answer to the app-version check: what to do ("allow", "suggest", "force") and where
 * the new version is.
 */
data class UpgradeCheck(
        @JvmField var action: String = "allow",
        @JvmField var url: String = "",
        @JvmField var message: String = ""
)
