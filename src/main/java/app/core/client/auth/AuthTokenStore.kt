package app.core.client.auth

import android.content.Context
import com.google.gson.Gson
import com.symerex.client.auth.data.AuthenticationInfo
import java.util.concurrent.atomic.AtomicReference

/**
 * Keeps the signed-in user's authentication info and the time it was last refreshed, in memory and in
 * the "auth_token_store" preferences, so that a restarted app can refresh instead of signing in again.
 */
class AuthTokenStore(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    /** The current authentication info, or null when nobody is signed in. */
    @JvmField
    val authenticationInfo: AtomicReference<AuthenticationInfo?> = AtomicReference(readStoredInfo())

    private fun readStoredInfo(): AuthenticationInfo? {
        val json = prefs.getString(KEY_AUTH_INFO, null) ?: return null
        return try {
            gson.fromJson(json, AuthenticationInfo::class.java)
        } catch (e: RuntimeException) {
            null
        }
    }

    /** When the stored info was fetched or last refreshed, or null when nothing is stored. */
    fun lastRefreshTime(): Long? =
            if (prefs.contains(KEY_REFRESH_TIME)) prefs.getLong(KEY_REFRESH_TIME, 0L) else null

    /** Stores the info and its refresh time; returns false when it could not be written. */
    @Synchronized
    fun save(info: AuthenticationInfo, refreshTime: Long?): Boolean {
        val editor = prefs.edit().putString(KEY_AUTH_INFO, gson.toJson(info))
        if (refreshTime != null) editor.putLong(KEY_REFRESH_TIME, refreshTime) else editor.remove(KEY_REFRESH_TIME)
        val written = editor.commit()
        if (written) {
            authenticationInfo.set(info)
        }
        return written
    }

    @Synchronized
    fun clear() {
        authenticationInfo.set(null)
        prefs.edit().remove(KEY_AUTH_INFO).remove(KEY_REFRESH_TIME).commit()
    }

    companion object {
        const val PREFS_NAME = "auth_token_store"
        private const val KEY_AUTH_INFO = "auth_info"
        private const val KEY_REFRESH_TIME = "auth_refresh_time"
    }
}
