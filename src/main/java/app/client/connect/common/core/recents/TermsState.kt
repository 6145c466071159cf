package app.client.connect.common.core.recents

import android.content.Context
import android.content.SharedPreferences
import com.symerex.client.connect.core.AppManager

/**
 * Whether the user accepted the terms of use, kept in the app's preferences.
 */
class TermsState @JvmOverloads constructor(private val prefs: SharedPreferences =
                     AppManager.context!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)) {

    /** The key of the full terms of use. */
    val longTOU: String = LONG_TOU

    fun setTOU(key: String, accepted: Boolean) {
        prefs.edit().putBoolean(key, accepted).apply()
    }

    fun isAccepted(): Boolean = prefs.getBoolean(longTOU, false)

    companion object {
        const val PREFS_NAME = "terms_state"
        const val LONG_TOU = "long_tou_accepted"
    }
}
