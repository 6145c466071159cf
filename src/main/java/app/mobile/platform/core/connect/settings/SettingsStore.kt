package app.mobile.platform.core.connect.settings

import app.content.loader.PreferenceStore
import com.symerex.client.connect.core.AppManager

/**
 * Reads a setting of the settings screens, stored in the app preferences under the key that a string
 * resource names.
 */
object SettingsStore {

    /** The stored value, or null when the setting was never changed. */
    @JvmStatic
    fun getValue(keyRes: Int): String? {
        val key = AppManager.context!!.getString(keyRes)
        val value = PreferenceStore.getInstance().prefs.all[key]
        return value?.toString()
    }
}
