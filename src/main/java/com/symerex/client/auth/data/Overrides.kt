package com.symerex.client.auth.data

import android.content.Context
import android.content.SharedPreferences
import com.symerex.client.connect.core.AppManager

/**
 * Debug overrides: values a tester sets in the "debug_overrides" preferences to change how the app
 * behaves (token lifetimes, logging, in-home checks ...). Each getter returns null when its
 * override is not set, so the app's own value applies. The override sets are the build's defaults,
 * handed over at start-up.
 */
object Overrides {
    const val PREFS_NAME = "debug_overrides"
    const val KEY_MRT_EXPIRATION = "mrt_expiration_override_seconds"
    const val KEY_IRT_EXPIRATION = "irt_expiration_override_seconds"

    var overrideSetA: Any? = null
    var overrideSetB: Any? = null
    var overrideSetC: Any? = null
    var overrideSetD: Any? = null

    private fun prefs(): SharedPreferences? =
            AppManager.appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun keyOf(resId: Int): String? = AppManager.appContext?.getString(resId)

    private fun boolean(key: String): Boolean? = prefs()?.takeIf { it.contains(key) }?.getBoolean(key, false)

    private fun long(key: String): Long? = prefs()?.takeIf { it.contains(key) }?.getLong(key, 0L)

    /** The override stored under the preference key named by the string resource. */
    @JvmStatic
    fun getBoolean(resId: Int): Boolean? = keyOf(resId)?.let { boolean(it) }

    @JvmStatic
    fun getInt(resId: Int): Int? = keyOf(resId)?.let { key -> prefs()?.takeIf { it.contains(key) }?.getInt(key, 0) }

    @JvmStatic
    fun getString(resId: Int): String? = keyOf(resId)?.let { key -> prefs()?.getString(key, null) }

    /** Lifetime (seconds) after which the platform refresh token is treated as expired. */
    @JvmStatic
    fun mrtExpirationOverride(): Long? = long(KEY_MRT_EXPIRATION)

    /** Lifetime (seconds) after which the IDM refresh credential is treated as expired. */
    @JvmStatic
    fun irtExpirationOverride(): Long? = long(KEY_IRT_EXPIRATION)

    object Debug {
        @JvmStatic
        fun isRxTrackingEnabled(): Boolean? = boolean("debug_rx_tracking")

        @JvmStatic
        fun isLogLocationEnabled(): Boolean? = boolean("debug_log_location")

        @JvmStatic
        fun isVerboseLoggingEnabled(): Boolean? = boolean("debug_verbose_logging")

        @JvmStatic
        fun isDebugToolsEnabled(): Boolean? = boolean("debug_tools")
    }

    /** The in-home check overrides. */
    object inHome {
        @JvmStatic
        fun isEnabled(): Boolean? = boolean("debug_in_home_overrides")
    }
}
