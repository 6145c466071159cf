package app.client.connect.common.core.recents

import android.content.SharedPreferences
import app.content.loader.PreferenceStore

/**
 * The user's viewership data sharing choice, kept in the app preferences. Sharing is on until the user
 * declines it in the viewership data agreement.
 */
class SharingPreferences(private val prefs: SharedPreferences = PreferenceStore.getInstance().prefs) {

    /** Told when the user accepts or declines the agreement. */
    interface Listener {
        fun onAccept()
        fun onDecline()
    }

    val isSharingEnabled: Boolean
        get() = prefs.getBoolean(KEY_SHARING_ENABLED, true)

    val isOptedOut: Boolean
        get() = prefs.getBoolean(KEY_OPTED_OUT, false)

    fun setSharingEnabled(enabled: Boolean, optedOut: Boolean) {
        prefs.edit().putBoolean(KEY_SHARING_ENABLED, enabled).putBoolean(KEY_OPTED_OUT, optedOut).apply()
    }

    /** True when viewership data may be shared. */
    fun read(): Boolean = isSharingEnabled && !isOptedOut

    companion object {
        private const val KEY_SHARING_ENABLED = "viewership_data_sharing_enabled"
        private const val KEY_OPTED_OUT = "viewership_data_sharing_opted_out"

        @JvmStatic
        var listener: Listener? = null
    }
}
