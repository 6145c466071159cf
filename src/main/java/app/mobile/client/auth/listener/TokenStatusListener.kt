package app.mobile.client.auth.listener

import app.auth.TokenRefreshResult

/** Told by the auth controller whenever the stored access token is refreshed, fails to refresh or is cleared. */
interface TokenStatusListener {
    fun onTokenRefreshed(refreshResult: TokenRefreshResult)
    fun onTokenRefreshFailed(refreshResult: TokenRefreshResult)
    fun onTokenCleared()
}
