package com.symerex.client.auth

import android.content.Context
import app.auth.TokenRefreshResult
import app.core.client.auth.AuthTokenStore
import app.di.NetworkModule
import app.logging.Logger2
import app.mobile.client.auth.listener.TokenStatusListener
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.internal.AccessTokenRefresher
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.MobiRestConnector
import com.symerex.platform.identity.rest.AuthManagerServiceApi
import idm.IdmPlugin
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Interceptor
import retrofit2.HttpException

/**
 * Owns the signed-in user's tokens: stores them ([authStore]), hands out the "Bearer" value for
 * requests, refreshes them and switches them to another profile through the identity service, and
 * tells its [TokenStatusListener]s about every refresh, failure and clearing.
 */
class AuthController(
        context: Context,
        private val profileManager: ProfileManager,
        private val idmPlugin: IdmPlugin
) {

    @JvmField
    val authStore = AuthTokenStore(context.applicationContext ?: context)

    /** The app-wide auth configuration, also reachable as [AuthController.config]. */
    val config: Config
        get() = Companion.config

    private val listeners = CopyOnWriteArrayList<TokenStatusListener>()

    /** Serializes reading, refreshing and storing the token; listeners are told outside it. */
    private val tokenLock = Any()

    @Volatile
    var externalUserId: String? = null
        private set

    /** Adds "Authorization: Bearer ..." to requests that carry none while a token is stored. */
    val authInterceptor: Lazy<Interceptor> = lazy {
        Interceptor { chain ->
            val request = chain.request()
            val token = getAuthToken()
            if (token == null || request.header("Authorization") != null) {
                chain.proceed(request)
            } else {
                chain.proceed(request.newBuilder().header("Authorization", token).build())
            }
        }
    }

    /**
     * The identity and core calls of a refresh go through a plain connector of their own, so that
     * no auth or refresh interceptor of the app's connectors takes part in them.
     */
    private val authRestConnector: MobiRestConnector by lazy {
        MobiRestConnector.Builder().build(NetworkModule().provideHttpSettings())
    }
    private val authApi: AuthManagerServiceApi by lazy {
        authRestConnector.getNewService(AuthManagerServiceApi::class.java)
    }
    private val coreApi: CoreAPI by lazy { authRestConnector.getCoreServices() }

    init {
        Companion.config.tokenRetriever = ProfileTokenRetriever(profileManager)
    }

    private fun authInfo(): AuthenticationInfo? = authStore.authenticationInfo.get()

    /** "Bearer <access token>", or null when no one is signed in. */
    fun getAuthToken(): String? = getAccessToken()?.let { "Bearer $it" }

    fun getAccessToken(): String? = authInfo()?.takeIf { it.isValid() }?.mobiToken?.accessToken

    fun isLoggedIn(): Boolean = authInfo()?.isValid() == true

    /** True when a stored token is no longer valid or its lifetime has passed; false when there is none. */
    fun isTokenExpired(): Boolean = authInfo()?.let { !it.isValid() || it.isExpired() } ?: false

    fun setExternalUserId(id: String?) {
        externalUserId = id
    }

    fun registerTokenStatusListener(listener: TokenStatusListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregisterTokenStatusListener(listener: TokenStatusListener) {
        listeners.remove(listener)
    }

    /** Stores new auth info (after a sign-in) and reports it as a refreshed token. */
    fun saveAuthInfo(info: AuthenticationInfo, refreshTime: Long?): Boolean {
        val saved = synchronized(tokenLock) { authStore.save(info, refreshTime) }
        if (saved) {
            val result = TokenRefreshResult(null, info, refreshTime, config.tokenRetriever.getCurrentProfileId())
            listeners.forEach { it.onTokenRefreshed(result) }
        }
        return saved
    }

    fun clearStoredToken() {
        synchronized(tokenLock) {
            authStore.clear()
        }
        listeners.forEach { it.onTokenCleared() }
    }

    /**
     * Refreshes the stored token. [oauth] (or single pass auth being enabled) refreshes it as a
     * 1-pass token; otherwise an external IDM credential may be used.
     */
    @Throws(InterruptedException::class)
    fun refreshAccessToken(oauth: Boolean): TokenRefreshResult {
        val (result, stored) = synchronized(tokenLock) {
            val info = authInfo()
            val result = if (info == null) {
                TokenRefreshResult(NoTokenToRefresh(), null, null, null)
            } else {
                refresher(info).refreshToken(MobiRestConnector.getUserAgent(), oauth || config.singlePassAuthEnabled)
            }
            result to store(result)
        }
        return report(result, stored)
    }

    /** Gets a token for [toProfileId] in exchange for the one of [fromProfileId]. */
    @Throws(InterruptedException::class)
    fun switchProfile(fromProfileId: String?, toProfileId: String?): TokenRefreshResult {
        val (result, stored) = synchronized(tokenLock) {
            val info = authInfo()
            val result = when {
                info == null -> TokenRefreshResult(NoTokenToRefresh(), null, null, null)
                fromProfileId == null || toProfileId == null -> TokenRefreshResult(ProfileInfoNotAvailable(), null, null, null)
                else -> refresher(info).switchProfile(fromProfileId, toProfileId)
            }
            result to store(result)
        }
        return report(result, stored)
    }

    /**
     * True when the failed refresh means the session is over: nothing left to refresh, the
     * refresh tokens are no longer accepted, or the service answered 401/403. Network errors keep
     * the user signed in.
     */
    fun shouldLogOut(result: TokenRefreshResult): Boolean =
            when (val error = result.error) {
                null -> false
                is NoTokenToRefresh, is RefreshTokensExpiredException, is AutoLoginTokenRefreshException -> true
                is HttpException -> error.code() == 401 || error.code() == 403
                is AuthenticationException -> error.httpCode == 401 || error.httpCode == 403
                else -> false
            }

    private fun refresher(info: AuthenticationInfo): AccessTokenRefresher {
        val profileId = config.tokenRetriever.getCurrentProfileId()
        val isAdmin = profileManager.getActiveProfile()?.let { java.lang.Boolean.parseBoolean(it.is_admin_profile) } ?: false
        return AccessTokenRefresher(authRestConnector, idmPlugin, profileId, isAdmin, authApi, coreApi, info,
                authStore.lastRefreshTime())
    }

    /** Stores the new auth info of a successful result; false when there is none or it was not written. */
    private fun store(result: TokenRefreshResult): Boolean {
        val info = result.authenticationInfo
        return result.error == null && info != null && authStore.save(info, result.refreshTime)
    }

    /** Tells the listeners, outside the token lock, how the refresh or switch went. */
    private fun report(result: TokenRefreshResult, stored: Boolean): TokenRefreshResult {
        if (stored) {
            listeners.forEach { it.onTokenRefreshed(result) }
        } else {
            config.log.e(TAG, "token refresh failed: ${result.error}")
            listeners.forEach { it.onTokenRefreshFailed(result) }
        }
        return result
    }

    /** Logs under the auth tags. */
    class Log {
        fun v(tag: String, message: String) = Logger2.getInstance().logMessage(tag, LogLevel.VERBOSE, message)
        fun d(tag: String, message: String) = Logger2.getInstance().logMessage(tag, LogLevel.DEBUG, message)
        fun i(tag: String, message: String) = Logger2.getInstance().logMessage(tag, LogLevel.INFO, message)
        fun e(tag: String, message: String) = Logger2.getInstance().logMessage(tag, LogLevel.ERROR, message)
    }

    /** How the app signs in, handed to the post-sign-in login sequence. */
    class AuthSettings {
        /** Ask for credentials when a stored token can no longer be refreshed. */
        @Volatile
        var promptOnRefreshFailure: Boolean = true
    }

    /** Which profile the current token belongs to. */
    interface TokenRetriever {
        fun getCurrentProfileId(): String?
    }

    /** The active profile of the profile manager; null while none is loaded. */
    class ProfileTokenRetriever(private val profileManager: ProfileManager) : TokenRetriever {
        override fun getCurrentProfileId(): String? = profileManager.getActiveProfileId()?.takeIf { it.isNotEmpty() }
    }

    class Config {
        val log = Log()
        val authSettings = AuthSettings()

        @Volatile
        var tokenRetriever: TokenRetriever = object : TokenRetriever {
            override fun getCurrentProfileId(): String? = null
        }

        /** Client config "support_single_pass_auth": tokens are refreshed as 1-pass tokens. */
        @Volatile
        var singlePassAuthEnabled: Boolean = false
    }

    companion object {
        private const val TAG = "Auth"

        var config: Config = Config()
    }
}
