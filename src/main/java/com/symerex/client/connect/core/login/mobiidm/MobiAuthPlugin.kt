/*
 * Base for IdM token plugins: subclasses supply login, logout and fetchAuthInfo, while auto-login
 * and its refresh are implemented here. All requests share one IdmAuthAPI, built lazily from the
 * secondary connector's Retrofit and cached in the companion object until resetAuthApiInstance
 * clears it. Auto-login wraps the fetched token as AuthenticationInfo, and refresh posts the
 * previous refresh token and returns a TokenRefreshResult. Failed responses surface as
 * AuthenticationException.
 */
package com.symerex.client.connect.core.login.mobiidm

import app.auth.TokenRefreshResult
import app.logging.Logger2
import app.recents.network.NetworkAddressHolder
import app.time.Clock
import app.common.CollectionUtils
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestUtility
import com.symerex.platform.identity.dto.Token
import okhttp3.OkHttpClient
import retrofit2.Response

/**
 * Base auth plugin for fetching auth tokens.
 */
abstract class MobiAuthPlugin {

    /**
     * Double-checked lazy creation: the first caller builds the API from its own client, and later
     * calls return that cached instance whatever client they pass, until resetAuthApiInstance
     * runs.
     */
    fun getIdmAuthService(client: OkHttpClient): IdmAuthAPI {
        // Lock-free fast path; because the field is volatile, an instance published under the lock
        // is visible here.
        idmAuthApiInstance?.let { return it }
        synchronized(singletonAccessLock) {
            var instance = idmAuthApiInstance
            if (instance == null) {
                instance = AppManager.getModels().secondaryConnector.getRetrofit(client).create(IdmAuthAPI::class.java)
                idmAuthApiInstance = instance
            }

            // Non-null here, since it was either read from the cache or created just above.
            return instance!!
        }
    }

    /**
     * Login with given credential
     *
     * @param username userid
     * @param password password
     * @return The authentication token, and subscription data
     * @throws AuthenticationException if login failed
     */
    abstract fun login(httpClient: OkHttpClient, username: String, password: String): AuthenticationInfo

    /**
     * Tell auth service that we are logging out.
     *
     * @param info current auth info
     */
    abstract fun logout(httpClient: OkHttpClient, info: AuthenticationInfo?)

    /**
     * Refresh auth token or get current auth information
     *
     * @param info current auth info
     */
    abstract fun fetchAuthInfo(httpClient: OkHttpClient, info: AuthenticationInfo?): TokenRefreshResult

    /**
     * Fetches an access token for auto login.
     */
    @Throws(AuthenticationException::class)
    private fun getAuthTokenForAutoLogin(httpClient: OkHttpClient): Response<Token> {
        val idmAuthAPI = getIdmAuthService(httpClient)
        Logger2.getInstance().log(TAG, LogLevel.INFO, "getting mobi access token for Auto Login")
        // A response returned from here may still have a null body; autoLogin turns that case into
        // an AuthenticationException.
        val response = idmAuthAPI.getAutoLoginToken("authentication").execute()
        if (!MobiRestUtility.isErrorResponse(response)) {
            return response
        }
        Logger2.getInstance().log(TAG, LogLevel.ERROR, ("Failed to get access token for Auto Login Reason:" + response.message()))
        Logger2.getInstance().logMessage(TAG, LogLevel.ERROR, ("Failed to get access token for Auto Login Body :" + response.errorBody()))

        throw AuthenticationException(response)
    }

    /**
     * Refreshes the auto login token.
     *
     * @param ext_credential external access credential
     * @throws AuthenticationException when the refresh request fails
     */
    @Throws(AuthenticationException::class)
    fun refreshAutoLoginToken(httpClient: OkHttpClient,
                              previousAuthenticationInfo: AuthenticationInfo, ext_credential: String?): TokenRefreshResult {
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Auto Login Refresh flow invoked")
        val idmAuthAPI = getIdmAuthService(httpClient)
        // The current address is pushed to the REST connector only when it is non-empty, so an
        // empty value leaves the connector untouched.
        val addressCheck = NetworkAddressHolder.instance.ipAddress
        if (CollectionUtils.isNotEmpty(addressCheck)) {
            MobiRestConnector.setIpAddress(NetworkAddressHolder.instance.ipAddress)
        }

        val tokenData = TokenRequestPostData()
        tokenData.refresh_token = previousAuthenticationInfo.token.refreshToken
        tokenData.scope = "role_verified_identity"
        tokenData.grant_type = "refresh_token"
        tokenData.ext_credential = ext_credential
        val response = idmAuthAPI.getAutoLoginRefreshToken("authentication", tokenData).execute()
        // Captured right after the call returns, so the fetch time reflects the server response
        // rather than later processing; it is only used on success.
        val fetchedTime = Clock.now()
        // Unlike the auto-login fetch, success here is judged by isSuccessful rather than
        // MobiRestUtility.isErrorResponse.
        if (!response.isSuccessful) {
            throw AuthenticationException(response)
        }
        val token = response.body()
                ?: run {
                    Logger2.getInstance().log(TAG, LogLevel.ERROR, "fetching autoLogin refresh token failed, returning no token")
                    throw AuthenticationException(response)
                }
        val refreshedTokenInfo = AuthenticationInfo.createFrom(token, null, previousAuthenticationInfo.authType)
        // If the server sent no refresh token, the caller gets NoTokenToRefresh with no info or
        // time, instead of info that could not be refreshed again.
        return if (refreshedTokenInfo.hasRefreshToken()) {
            TokenRefreshResult(null, refreshedTokenInfo, fetchedTime, null)
        } else {
            TokenRefreshResult(NoTokenToRefresh(), null, null, null)
        }
    }

    @Throws(AuthenticationException::class)
    fun autoLogin(httpClient: OkHttpClient): AuthenticationInfo {
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Auto login invoked")
        val r = getAuthTokenForAutoLogin(httpClient)
        // Auto-login info is created with auth type 1, whereas password login in
        // SinglePassAuthPlugin uses 0.
        return AuthenticationInfo.createFrom(
                r.body() ?: throw AuthenticationException(r), null, 1)
    }

    companion object {
        private const val TAG = "MobiAuthPlugin"

        private val singletonAccessLock = Any()

        /**
         * Volatile so that the unsynchronized read in getIdmAuthService sees a fully published
         * instance.
         */
        @Volatile
        private var idmAuthApiInstance: IdmAuthAPI? = null

        /**
         * Clears the cached [IdmAuthAPI] instance so that the next call creates a new one.
         */
        @JvmStatic
        fun resetAuthApiInstance() {
            // Cleared without taking the lock, so a concurrent getIdmAuthService may still return
            // the old instance or build a new one.
            idmAuthApiInstance = null
        }
    }


}
