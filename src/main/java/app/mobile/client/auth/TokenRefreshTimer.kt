package app.mobile.client.auth

import app.logging.Logger2
import app.time.Clock
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Refreshes the access token before it expires. The auth controller reports the refresh to its
 * token status listeners, which start the timer again.
 */
class TokenRefreshTimer @JvmOverloads constructor(
        private val authController: AuthController,
        private val intervalMillis: Long = DEFAULT_INTERVAL_MILLIS) {

    private var subscription: Subscription? = null

    @Synchronized
    fun start() {
        stop()
        val delay = Math.max(0L, nextRefreshTime() - Clock.getCurrentTime())
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "token refresh in {} ms", delay)
        subscription = Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe({
                    Logger2.getInstance().log(TAG, LogLevel.INFO, "refresh timer fired, refreshing access token")
                    authController.refreshAccessToken(false)
                }, { error ->
                    Logger2.getInstance().log(TAG, LogLevel.ERROR, "token refresh failed: {}", error)
                })
    }

    /**
     * When the token should be refreshed: once 80% of its lifetime has passed, or [intervalMillis]
     * after its last refresh when its lifetime is not known. In milliseconds; the token's times
     * are in seconds (as [Clock.now]).
     */
    private fun nextRefreshTime(): Long {
        val info = authController.authStore.authenticationInfo.get()
        val lifetimeSeconds = info?.mobiToken?.expiresIn
        if (info != null && lifetimeSeconds != null && lifetimeSeconds > 0) {
            return (info.issuedAt + lifetimeSeconds * 8 / 10) * 1000L
        }
        val lastRefresh = authController.authStore.lastRefreshTime() ?: Clock.now()
        return lastRefresh * 1000L + intervalMillis
    }

    @Synchronized
    fun stop() {
        subscription?.unsubscribe()
        subscription = null
    }

    companion object {
        private const val TAG = "TokenRefreshTimer"
        /** Refresh well inside the access token's lifetime. */
        const val DEFAULT_INTERVAL_MILLIS = 10 * 60 * 1000L
    }
}
