package app.core.prefs

import android.content.Context
import android.content.SharedPreferences
import com.symerex.client.auth.data.Overrides
import com.symerex.client.connect.core.AppManager

/**
 * The configuration preferences a tester sets (environments, analytics keys ...), kept with the
 * debug overrides. Values are read by the string resource that names their key.
 */
object ConfigPreferences {

    @JvmField
    val store = Store()

    /** The preferences file; [init] opens it once the application exists. */
    class Store {
        @Volatile
        var preferences: SharedPreferences? = null
            private set

        fun init() {
            if (preferences == null) {
                preferences = AppManager.appContext?.getSharedPreferences(Overrides.PREFS_NAME, Context.MODE_PRIVATE)
            }
        }
    }

    /** The value stored under the key that [resId] names, or null when it is not set. */
    @JvmStatic
    fun getString(resId: Int): String? {
        val key = AppManager.appContext?.getString(resId) ?: return null
        return store.preferences?.getString(key, null)
    }
}
