package app.core.session

import app.content.loader.PreferenceStore
import com.symerex.client.connect.core.AppManager
import com.symerex.client.util.ServerClock
import java.util.UUID

/**
 * The user's app session: a new one starts on the first foreground and again when the app comes
 * back after longer in the background than the session length the client config sets.
 */
class SessionManager private constructor() {

    /** Id of the current session, sent with every REST request. */
    @Volatile
    var sessionId: String? = null
        private set

    /** Server time when the app last went to the background; 0 while in the foreground. */
    @Volatile
    var backgroundTime: Long = 0L

    fun startSession() {
        sessionId = UUID.randomUUID().toString()
        backgroundTime = 0L
    }

    /**
     * True when the app spent longer in the background than the session length (minutes, stored
     * by the client config task); a length of 0 means sessions do not expire.
     */
    fun isSessionExpired(): Boolean {
        if (sessionId == null) {
            return true
        }
        if (backgroundTime <= 0L) {
            return false
        }
        val key = if (AppManager.isSupported) "tv_session_length_minutes" else "mobile_session_length_minutes"
        val minutes = PreferenceStore.getInstance().prefs.getInt(key, 0)
        return minutes > 0 && ServerClock.getInstance().getTime() - backgroundTime > minutes * 60_000L
    }

    companion object {
        private val instance = SessionManager()

        @JvmStatic
        fun getInstance(): SessionManager = instance
    }
}
