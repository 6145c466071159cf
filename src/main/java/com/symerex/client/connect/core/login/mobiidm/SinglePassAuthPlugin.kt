/*
 * Password-grant login plugin: login builds a token request from the username and password, sends
 * it through the base class's shared IdmAuthAPI, and turns the token body into AuthenticationInfo
 * with auth type 0. Logout does nothing, and fetchAuthInfo always reports NoTokenToRefresh.
 */
package com.symerex.client.connect.core.login.mobiidm

import app.auth.TokenRefreshResult
import app.logging.Logger2
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.rest.MobiRestUtility
import com.symerex.platform.identity.dto.Token
import okhttp3.OkHttpClient
import retrofit2.Response

/**
 * Auth plugin that logs in with username and password in a single request.
 */
class SinglePassAuthPlugin : MobiAuthPlugin() {
    override fun login(httpClient: OkHttpClient, username: String, password: String): AuthenticationInfo {
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Single pass login invoked")
        // getAuthToken throws on an error response, but a non-error response can still carry a
        // null body, which is rejected here.
        val r = getAuthToken(httpClient, username, password)
        return AuthenticationInfo.createFrom(
                r.body() ?: throw AuthenticationException(r), null, 0)
    }

    override fun logout(httpClient: OkHttpClient, info: AuthenticationInfo?) {
        // No information needed, nothing to inform
    }

    override fun fetchAuthInfo(httpClient: OkHttpClient, info: AuthenticationInfo?): TokenRefreshResult {
        // No support for this method in a single pass login
        return TokenRefreshResult(NoTokenToRefresh(), null, null, null)
    }

    /**
     * Requests an access token with the password grant.
     *
     * @param username username to be authenticated
     * @param pwd      password
     * @return access token in Response object
     */
    @Throws(AuthenticationException::class)
    private fun getAuthToken(httpClient: OkHttpClient, username: String,
                             pwd: String): Response<Token> {
        val tokenData = TokenRequestPostData()
        // The request carries the raw password in the post body. Grant type, scope and credential
        // source come from the companion constants, and the scope matches the one the base class's
        // auto-login refresh sends.
        tokenData.grant_type = GRANT_TYPE_PASSWORD
        tokenData.username = username
        tokenData.password = pwd
        tokenData.scope = ROLE_VERIFIED_IDENTIFY
        tokenData.ext_credential_source = OPERATOR_IDAM
        val idmAuthAPI = getIdmAuthService(httpClient)
        Logger2.getInstance().log(TAG, LogLevel.INFO, "getting auth token for userid and password")
        val response = idmAuthAPI.getAuthTokenFromIdmAuth("authentication", tokenData).execute()

        // Error detection is delegated to MobiRestUtility.isErrorResponse; on error, the status
        // message and error body are logged before the exception is thrown.
        if (!MobiRestUtility.isErrorResponse(response)) {
            return response
        }
        Logger2.getInstance().log(TAG, LogLevel.ERROR, ("loginWithUsernamePassword getAccessToken() Reason:" + response.message()))
        Logger2.getInstance().logMessage(TAG, LogLevel.ERROR, ("loginWithUsernamePassword getAccessToken() Body :" + response.errorBody()))

        throw AuthenticationException(response)
    }

    private companion object {
        private const val ROLE_VERIFIED_IDENTIFY = "role_verified_identity"
        private const val OPERATOR_IDAM = "operator_idam"
        private const val GRANT_TYPE_PASSWORD = "password"
        private const val TAG = "SinglePassAuthPlugin"
    }
}
