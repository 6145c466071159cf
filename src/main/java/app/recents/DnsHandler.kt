package app.recents

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.ProfileManager
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Observable
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The account's "Do Not Sell" choice (DNS): whether the user opted out of the sale of their
 * viewing data. It is kept as a setting of the active profile.
 */
class DnsHandler : ErrorChecker {

    private val profileManager: ProfileManager
        get() = ProfileManager.getInstance()

    /** The account-wide choice: true when the user opted out. */
    val dnsStatus: Observable<Boolean>
        get() = profileManager.getStringProfileSetting(SETTING_KEY)
                .map { it?.trim()?.trim('"').toBoolean() }
                .toObservable()

    /** Records that the user turned the switch to [enabled]. */
    fun trackToggle(enabled: Boolean) {
        Logger2.getInstance().log(TAG, LogLevel.INFO, "Do Not Sell switched {}", if (enabled) "on" else "off")
    }

    /** Stores the account-wide choice; throws when the service refuses it. */
    suspend fun setDnsEnabled(enabled: Boolean) {
        suspendCancellableCoroutine<Unit> { continuation ->
            val subscription = profileManager.setProfileSetting(SETTING_KEY, enabled.toString())
                    .subscribe({ continuation.resume(Unit) }, { error -> continuation.resumeWithException(error) })
            continuation.invokeOnCancellation { subscription.unsubscribe() }
        }
    }

    /** A cancelled change needs no error message. */
    override fun isHandled(error: Throwable): Boolean = error is java.util.concurrent.CancellationException

    companion object {
        private const val TAG = "DnsHandler"
        const val SETTING_KEY = "do_not_sell"
    }
}
