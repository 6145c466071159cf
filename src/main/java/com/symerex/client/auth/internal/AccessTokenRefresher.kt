/*
 * Renews an expired access token and reports the outcome as a TokenRefreshResult. refreshToken
 * picks one path: auto-login refresh, a refresh through the IDM plugin, or a refresh-token call to
 * getTokens. Failures on those paths go through handleRefreshError, which may call
 * refreshForNetworkChange on the IP-change code or refreshFromIdm on an unauthorized response.
 * switchProfile and verifyIpAndRefresh are separate entry points that use the same helpers. All
 * state comes from the constructor and is only read, and each remote call blocks the calling
 * thread through runBlocking, so none of these methods should run on a thread that must not block.
 */
package com.symerex.client.auth.internal

import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthenticationException
import com.symerex.client.auth.AutoLoginTokenRefreshException
import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.ProfileInfoNotAvailable
import com.symerex.client.auth.RefreshTokensExpiredException
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.Overrides
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.util.runBlocking
import com.symerex.platform.identity.dto.SwitchProfileRequest
import com.symerex.platform.identity.dto.Token
import com.symerex.platform.identity.dto.TokensRequest
import com.symerex.platform.identity.rest.AuthManagerServiceApi

import app.common.CollectionUtils
import app.core.client.auth.AuthTokenStore
import idm.IdmPlugin
import app.auth.TokenRefreshResult
import app.time.Clock
import app.errors.http.parsing.ErrorConverter

import rx.Single

import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.ExecutionException

import retrofit2.HttpException

/**
 * Internal class responsible for trying to refresh an access token that has expired.
 *
 * @param authInfo The authentication info
 */
internal class AccessTokenRefresher(
        private val authRestConnector: MobiRestConnector,
        private val idmPlugin: IdmPlugin,
        private val profileId: String?,
        private val isAdmin: Boolean,
        private val authApi: AuthManagerServiceApi,
        private val coreApi: CoreAPI,
        private val authInfo: AuthenticationInfo?,
        private val refreshTime: Long?) {

    companion object {

        /**
         * Tag used for every log line written by this class.
         */
        private const val TAG = "Auth"
    }

    /**
     * Builds a TokenRefreshResult based on the Exception input depending on whether or not
     * a token is available.
     */
    private fun buildErrorResult(execution: ExecutionException, restCall: String,
                                 mobiAccessToken: Token?): TokenRefreshResult {
        // The wrapped cause is logged and reported; if the ExecutionException has no cause, the
        // ExecutionException itself becomes the result's error.
        val exception = execution.cause
        AuthController.config.log.e(TAG, "Error calling $restCall due to exception: ${exception?.toString()}")
        exception?.apply {
            AuthController.config.log.e(TAG, CollectionUtils.stackTrace(this))
        }
        // A token obtained before the failure is still handed back with the current time, so the
        // caller can keep it. With no authType it is built through the three-argument constructor
        // with 0 as the last argument; otherwise CREATOR.fromToken keeps the existing authType and
        // IDM credential.
        return if (mobiAccessToken != null) {
            TokenRefreshResult(exception ?: execution,
                    if (authInfo?.authType == null)
                        AuthenticationInfo(mobiAccessToken, authInfo?.idmCredentialInfo, 0)
                    else
                        AuthenticationInfo.CREATOR.fromToken(mobiAccessToken, authInfo!!.idmCredentialInfo, authInfo.authType),
                    Clock.now(), null)
        } else {
            // With no token, the result carries only the error.
            TokenRefreshResult(exception ?: execution, null, null, null)
        }
    }

    private fun isIpChangeError(httpException: HttpException): Boolean {
        // The error body is parsed by ErrorConverter, and only the code "IDM4015" counts as an IP
        // change here; every other code returns false.
        return if (ErrorConverter.parseError(httpException).errorCode == "IDM4015") {
            AuthController.config.log.i(TAG, "auth error was due to IP change")
            true // yes, this is due to IP change
        } else {
            AuthController.config.log.e(TAG, "auth error was not due to IP change (IDM4015)")
            false // no, this is not due to IP change
        }
    }

    /**
     * Returns true only when an MRT override is set and positive, refreshTime is known, and
     * Clock.isExpired(refreshTime, override) holds. A null override, a value of 0 or less, or a
     * null refreshTime all give false.
     */
    private fun isMrtExpirationOverrideExpired(): Boolean {
        return Overrides.mrtExpirationOverride() ?.let {
            when {
                it > 0 -> refreshTime?.let { it1 -> Clock.isExpired(it1, it) }
                else -> false
            } ?: false
        } ?: false
    }

    /**
     * Branch order matters: authType 1 goes to auto-login whatever oauth is, and both IDM branches
     * need oauth false and an external IDM. hookId is passed on as the user agent.
     */
    fun refreshToken(hookId: String?, oauth: Boolean): TokenRefreshResult {
        return try {
            // Read once so that the credential checks in the second branch see one value.
            val oAuthToken = authInfo?.idmCredentialInfo
            when {
                authInfo ?.authType == 1 -> {
                    AuthController.config.log.i(TAG, "Refreshing Auth Token for Auto Login")
                    refreshAutoLoginToken(authInfo, hookId)
                }
                // The IDM refresh runs when the credential is missing, invalid or near expiry, and
                // the log message reports which of these applied.
                !oauth && (idmPlugin.isExternalIdm()) && ((oAuthToken == null) || !oAuthToken.isValid() || oAuthToken.isNearExpiry()) -> {
                    AuthController.config.log.i(TAG, "idm credential is ${if (oAuthToken == null || !oAuthToken.isValid()) "not valid" else "expired or near expired"}")
                    refreshFromIdm()
                }
                // Even with a usable credential, an expired MRT override forces a new IDM refresh.
                !oauth && (idmPlugin.isExternalIdm()) && isMrtExpirationOverrideExpired() -> {
                    AuthController.config.log.i(TAG, "MRT expiration override expired, refreshing via IDM")
                    refreshFromIdm()
                }
                else ->
                    refreshMobiToken(profileId, hookId, oauth)
            }
        } catch (ioe: InterruptedIOException) {
            // InterruptedIOException extends IOException, so it must be caught first. The
            // interrupt flag is restored and an InterruptedException is thrown, so the caller sees
            // an interruption rather than an ordinary failed result.
            AuthController.config.log.e(TAG, CollectionUtils.stackTrace(ioe))
            Thread.currentThread().interrupt()
            throw InterruptedException("IO/REST call was interrupted")
        } catch (ie: InterruptedException) {
            AuthController.config.log.e(TAG, CollectionUtils.stackTrace(ie))
            // Re-sets the flag before rethrowing, keeping the interruption visible to code further
            // up the thread.
            Thread.currentThread().interrupt()
            throw ie
        } catch (ioe: IOException) {
            AuthController.config.log.e(TAG, CollectionUtils.stackTrace(ioe))
            // Any other IO failure, or an HttpException below it, becomes a result carrying only
            // the error.
            TokenRefreshResult(ioe, null, null, null)
        } catch (hte: HttpException) {
            AuthController.config.log.e(TAG, CollectionUtils.stackTrace(hte))
            TokenRefreshResult(hte, null, null, null)
        }
    }

    /**
     * Refresh the Auto Login token in auth info
     *
     * @param authInfo  auth info with auto login info
     * @return           return updated auth info after auto login token refresh
     */
    private fun refreshAutoLoginToken(authInfo: AuthenticationInfo?, userAgent: String?): TokenRefreshResult {
        try {
            // authRestConnector's HTTP client is shared with the plugin, and the userAgent here is
            // the hookId passed to refreshToken.
            val tokenRefreshResult = idmPlugin.refreshAutoLoginToken(authRestConnector.httpClient, authInfo, userAgent)
            AuthController.config.log.i(TAG, "refresh done for Auto Login")
            return tokenRefreshResult
        } catch (e: Exception) {
            // IDM4013 from an AuthenticationException ends the attempt at once with
            // AutoLoginTokenRefreshException, without trying a silent login.
            if ((e is AuthenticationException) && (e.errorCode == "IDM4013")) {
                AuthController.config.log.v(TAG, "refresh token failed with error code : ${e.errorCode}")
                return TokenRefreshResult(AutoLoginTokenRefreshException(), null, null, null)
            } else {
                // On an IP-change error the field authInfo is used, not the parameter. If it is
                // null the result is NoTokenToRefresh; if profileId is null or the network-change
                // refresh yields null, it is ProfileInfoNotAvailable.
                if ((e is HttpException) && isIpChangeError(e)) {
                    this.authInfo?.let { currentInfo ->
                        profileId?.let { currentProfileId ->
                            refreshForNetworkChange(currentInfo, currentProfileId)?.let {
                                return it
                            }
                        }
                        return TokenRefreshResult(ProfileInfoNotAvailable(), null, null, null)
                    } ?: kotlin.run { return TokenRefreshResult(NoTokenToRefresh(), null, null, null) }

                } else {
                    try {
                        // Every other failure falls back to a silent autoLogin with the same HTTP
                        // client.
                        AuthController.config.log.i(TAG, "failed to refresh tokens for Auto Login. Trying to silently Auto Login")
                        val loginInfo = idmPlugin.autoLogin(authRestConnector.httpClient)
                        // A null login gives AutoLoginTokenRefreshException, and an invalid one
                        // gives NoTokenToRefresh. Only a valid login is returned, stamped with the
                        // current time.
                        return loginInfo?.let {
                            val newRefreshTime = Clock.now()
                            if (it.isValid())
                                TokenRefreshResult(null, it, newRefreshTime, null)
                            else
                                TokenRefreshResult(NoTokenToRefresh(), null, null, null)
                        } ?: kotlin.run { TokenRefreshResult(AutoLoginTokenRefreshException(), null, null, null) }
                    } catch(e: AuthenticationException) {
                        // Only AuthenticationException is caught here; any other exception from
                        // autoLogin propagates to refreshToken's handlers.
                        AuthController.config.log.i(TAG, "Refreshing Auto Login token failed.")
                        return TokenRefreshResult(AutoLoginTokenRefreshException(), null, null, null)
                    }
                }
            }
        }
    }

    /**
     * The user's external ip address has changed. Acquire new mobi token for new external ip,
     * creating a new authenticationinfo object and then returning it
     *
     * @param authenticationInfo the authentication info corresponding to the current access token
     * @return the refresh result with the updated authentication info
     */
    private fun refreshForNetworkChange(authenticationInfo: AuthenticationInfo,
                                        profileId: String): TokenRefreshResult? {
        AuthController.config.log.i(TAG, "trying to refresh for current ip")
        var refreshResult: TokenRefreshResult? = null
        // The current access token is sent as a Bearer header.
        val token = "Bearer ${authenticationInfo.mobiToken.accessToken}"
        var tokenResponse: Token? = null
        var exception: HttpException? = null
        try {
            // Failures of the blocking call are caught below as ExecutionException, whose cause is
            // then inspected.
            tokenResponse = authApi.handleNetworkChange(profileId, token,
                    null).toSingle().runBlocking()
            AuthController.config.log.i(TAG, "handleNetworkChange() call success")
            // The new token keeps the existing IDM credential and authType.
            val newAuthInfo = AuthenticationInfo.CREATOR.fromToken(tokenResponse, authenticationInfo.idmCredentialInfo,
                    authenticationInfo.authType)
            val newRefreshTime = Clock.now()
            refreshResult = if (newAuthInfo.isValid())
                TokenRefreshResult(null, newAuthInfo, newRefreshTime, null)
            else
                TokenRefreshResult(NoTokenToRefresh(), null, null, null)
        } catch (execution: ExecutionException) {
            // A cause that is not an HttpException leaves status null, so the code falls through
            // to the error result.
            exception = execution.cause as? HttpException
            val status = exception?.code()
            // A 401 or 403 with an external IDM gives up on the network-change call and does a
            // full IDM refresh instead.
            if (((status == 401) || (status == 403)) && idmPlugin.isExternalIdm()) {
                AuthController.config.log.i(TAG, "handleNetworkChange http error: $status. try new IDM pair.")
                return refreshFromIdm()
           } else {
                // tokenResponse is still null when the call itself failed, so the result then
                // carries only the error.
                refreshResult = buildErrorResult(execution, "handleNetworkChange", tokenResponse)
           }
       }
        return refreshResult
    }

    /**
     * Refresh from IDM using existing refresh token
     */
    private fun refreshFromIdm(): TokenRefreshResult {
        // IRT expiration override makes the IDM refresh return no tokens
        if (Overrides.irtExpirationOverride()?.let {
                // Same shape as the MRT check, but measured from the credential's issuedAt. A null
                // override, a value of 0 or less, or an unknown issuedAt skips the check and the
                // IDM fetch goes ahead.
                when {
                    it > 0 -> authInfo?.idmCredentialInfo?.issuedAt?.let { it1 ->
                        Clock.isExpired(it1, it)
                    }
                    else -> false
                }
            } ?: false) {
            AuthController.config.log.i(TAG, "IRT expiration override expired, return no tokens")
            return TokenRefreshResult(com.symerex.client.auth.RefreshTokensExpiredException(), null, null, null)
        }

        // The profile in use before the refresh, kept so that the IDM result can be switched back
        // to it.
        val oldProfileId = profileId
        AuthController.config.log.i(TAG, "fetching access token info from IDM")
        var refreshResult = idmPlugin.fetchAuthInfo(authRestConnector.httpClient, authInfo)
        // The switch back happens only when a profile was known, the fetch succeeded and the user
        // is not an admin; otherwise the fetched result is returned unchanged.
        if (!oldProfileId.isNullOrEmpty() && refreshResult.isSuccessful() && !isAdmin) {
            AuthController.config.log.i(TAG, "switching back to non-admin profile id $oldProfileId")
            // If the fetched result has no mobi token, the elvis keeps the fetched result as it
            // is.
            refreshResult = refreshResult.authenticationInfo?.mobiToken?.let { token ->
                var tokenResult: TokenRefreshResult? = null
                try {
                    // Asks the core API which profile the freshly fetched token belongs to.
                    val profileResponse = coreApi.getCurrentProfile("Bearer ${token.accessToken}").runBlocking()
                    val curProfileId = profileResponse.profile_id
                    // If the token is already on the old profile, tokenResult stays null and the
                    // fetched result is kept.
                    if (curProfileId != oldProfileId) {
                        val postData = SwitchProfileRequest()
                        postData.accessToken = token.accessToken
                        // Switches from the token's current profile back to the remembered one,
                        // sending the fetched access token in the body.
                        val response = authApi.switchProfile("authentication", curProfileId,
                                oldProfileId, postData).toSingle()
                        val tokenInfo = response.runBlocking()
                        val newRefreshTime = Clock.now()
                        // Not null here, because this block is only reached through
                        // authenticationInfo's mobi token.
                        val fetchedInfo = refreshResult.authenticationInfo!!
                        val authInfo = AuthenticationInfo.CREATOR.fromToken(tokenInfo, fetchedInfo.idmCredentialInfo,
                                fetchedInfo.authType)
                        AuthController.config.log.i(TAG, "switched back to non-admin profile success")
                        tokenResult = if (authInfo.isValid())
                            TokenRefreshResult(null, authInfo, newRefreshTime, null)
                        else
                            TokenRefreshResult(NoTokenToRefresh(), null, null, null)
                    }
                } catch (execution: ExecutionException) {
                    // The error result still carries the token fetched from IDM, so the caller can
                    // keep using it.
                    tokenResult = buildErrorResult(execution, "switchBackToNonAdminProfile", token)
                }
                // Null when no switch was needed, which lets the elvis below fall back to the
                // fetched result.
                tokenResult
            } ?: refreshResult
        }
        return refreshResult
    }

    /**
     * Process an exception that occurred trying to refresh a token
     */
    private fun handleRefreshError(error: Throwable, profileId: String?,
                                   oAuthUpgrading: Boolean): TokenRefreshResult {
        // HTTP errors are checked in order: IP change, then unauthorized during an OAuth upgrade,
        // then unauthorized with an external IDM. Anything else is returned as the raw error.
        return when (error) {
            is HttpException -> {
                when {
                    isIpChangeError(error) -> {
                        // the user's external ip address has changed
                        authInfo?.let {
                            // Uses the profileId parameter, not the field, together with the field
                            // authInfo.
                            profileId?.let {
                                val refreshResult = refreshForNetworkChange(authInfo, profileId)
                                if (refreshResult != null) {
                                    return refreshResult
                                }
                            }
                            // Reached when profileId is null or the network-change refresh
                            // returned null.
                            TokenRefreshResult(ProfileInfoNotAvailable(),
                                    null, null, null)
                        } ?: TokenRefreshResult(NoTokenToRefresh(), null, null, null)
                    }
                    // In the upgrade flow an unauthorized refresh is final, so the caller has to
                    // log in again.
                    oAuthUpgrading && ErrorConverter.isUnauthorized(error) -> {
                        // for 1-pass auth, we need to re-login if refresh token call fails
                        AuthController.config.log.d(TAG, "Refresh token failed for 1-pass Auth! returning RefreshTokensExpiredException!")
                        TokenRefreshResult(RefreshTokensExpiredException(), null, null, null)
                    }
                    ErrorConverter.isUnauthorized(error) && idmPlugin.isExternalIdm() -> {
                        //401/403 response, refresh via IDM
                        refreshFromIdm()
                    }
                    else -> TokenRefreshResult(error, null, null, null)
                }
            }
            else -> {
                // any other error is reported as an IO error
                val ioException = IOException(error)
                TokenRefreshResult(ioException, null, null, null)
            }
        }
    }

    /**
     * Switch from a source profile ID to a target profile ID. If the switch fails, it is retried
     * once with the token obtained while handling the error.
     */
    @Suppress("ComplexCondition")
    fun switchProfile(fromProfileId: String, toProfileId: String): TokenRefreshResult {
        // Without authInfo there is no token to switch with, so NoTokenToRefresh is returned at
        // once.
        return if (authInfo != null) {
            AuthController.config.log.i(TAG, "Switch profile from $fromProfileId to $toProfileId")

            // Declared as we support retry attempts, we'll retry with the updated token
            // if a retry is necessary.
            var updatedMobiTokenPair: Token? = null

            // define a sequence for switch so we can potentially retry it
            val profileSwitchSequence = { currTokenPair: Token ->
                val postData = SwitchProfileRequest()
                postData.accessToken = currTokenPair.accessToken
                authApi.switchProfile(fromProfileId, toProfileId, postData).toSingle()
                        .doOnSuccess { updatedMobiTokenPair = it }
                        .map { token ->
                            val newAuthInfo = AuthenticationInfo.CREATOR
                                    .fromToken(token, authInfo.idmCredentialInfo, authInfo.authType)
                            // doOnSuccess has already saved the raw token in updatedMobiTokenPair
                            // before this mapping. The result is stamped with the current time
                            // only when the new info is valid.
                            val newRefreshTime = Clock.now()
                            if (newAuthInfo.isValid())
                                TokenRefreshResult(null, newAuthInfo, newRefreshTime, null)
                            else
                                TokenRefreshResult(NoTokenToRefresh(), null, null, null)
                        }
            }

            try {
                // The first attempt uses the current token. onErrorResumeNext is attached only to
                // this attempt, so the retry happens at most once, and a failure of the retry
                // reaches the catch below.
                profileSwitchSequence(authInfo.mobiToken)
                        .onErrorResumeNext { throwable: Throwable ->
                            val refreshResult = handleRefreshError(throwable, fromProfileId, false)
                            val refreshedToken = refreshResult.authenticationInfo?.mobiToken
                            // Records the refreshed token, or null, so that a failed retry can
                            // still return it through buildErrorResult.
                            updatedMobiTokenPair = refreshedToken
                            // With no refreshed token, the error-handling result itself is emitted
                            // and no retry is made.
                            refreshedToken?.let { updated -> profileSwitchSequence(updated) }
                                    ?: Single.just(refreshResult)
                        }
                        .runBlocking()
            } catch (error: ExecutionException) {
                // Hands back whichever token was last obtained, so a token gained before the
                // failure is not lost.
                buildErrorResult(error, "switchProfile", updatedMobiTokenPair)
            }

        } else {
            TokenRefreshResult(NoTokenToRefresh(), null, null, null)
        }
    }

    /**
     * Verifies whether the external IP address of the profile has changed and, if so, acquires
     * an updated token for it.
     */
    @Suppress("ComplexCondition")
    fun verifyIpAndRefresh(authTokenStore: AuthTokenStore, profileId: String, ipAddress: String): TokenRefreshResult? {
        // Without authInfo there is nothing to verify, so NoTokenToRefresh is returned.
        return if (authInfo != null ) {
            // profileId is a non-null String, so this only rejects an empty one; an empty
            // ipAddress is rejected as well.
            if (!profileId.isNullOrEmpty() && ipAddress.isNotEmpty()) {
                AuthController.config.log.i(TAG, "current profile id $profileId")
                AuthController.config.log.i(TAG, "current external ip $ipAddress")
                try {
                    // The core API reports through response.change whether this profile's external
                    // IP has changed.
                    val response = coreApi.getIPVerified("authentication", profileId,
                            ipAddress).runBlocking()
                    if (response.change) {
                        AuthController.config.log.i(TAG, "IP changed, acquiring updated token with $profileId")
                        // Its result is passed through as is, which is why this method's return
                        // type is nullable.
                        refreshForNetworkChange(authInfo, profileId)
                    } else {
                        AuthController.config.log.i(TAG, "IP not changed")
                        // The stored refresh time is reused instead of the current time, because
                        // no new token was issued.
                        val storedRefreshTime = authTokenStore.lastRefreshTime()
                        if (authInfo.isValid())
                            TokenRefreshResult(null, authInfo, storedRefreshTime, null)
                        else
                            TokenRefreshResult(NoTokenToRefresh(), null, null, null)
                    }
                } catch (execution: ExecutionException) {
                    // No token is passed, so this error result carries only the error.
                    buildErrorResult(execution, "getIPVerified", null)
                }

            } else {
                AuthController.config.log.e(TAG, "profile id and/or ipaddress not returned from profile fetcher")
                TokenRefreshResult(ProfileInfoNotAvailable(),
                        null, null, null)
            }
        } else {
            TokenRefreshResult(NoTokenToRefresh(), null, null, null)
        }
    }

    /**
     * profileID is only logged and passed on to handleRefreshError; it is not sent in the request.
     */
    private fun refreshMobiToken(profileID: String?, userAgent: String?, oAuthUpgrading: Boolean): TokenRefreshResult {
        if (authInfo != null) {
            AuthController.config.log.v(TAG, "current auth info type: ${authInfo.authType}")
            val postData: TokensRequest
            // The upgrade flow sends the user agent and the fixed credential type "operator_idam"
            // and no credential. The normal flow copies the IDM credential fields, which may be
            // null.
            if (oAuthUpgrading) {
                postData = TokensRequest()
                postData.scope = authInfo.mobiToken.scope
                postData.refreshToken = authInfo.mobiToken.refreshToken
                postData.grantType = "refresh_token"
                postData.userAgent = userAgent
                postData.credentialType = "operator_idam"
            } else {
                postData = TokensRequest()
                postData.scope = authInfo.mobiToken.scope
                postData.refreshToken = authInfo.mobiToken.refreshToken
                postData.grantType = "refresh_token"
                postData.credential = authInfo.idmCredentialInfo?.credential
                postData.credentialType = authInfo.idmCredentialInfo?.credentialType
                postData.credentialId = authInfo.idmCredentialInfo?.credentialId
            }

            AuthController.config.log.v(TAG, "created POST data for token refresh (grant type ${postData.grantType}) profileid: $profileID")
            // Errors emitted by the Single are turned into results by handleRefreshError, so
            // runBlocking normally returns a result. The catch handles any ExecutionException that
            // still escapes it.
            return try {
                val tokenResponse = authApi.getTokens("authentication", postData, null,
                            null, null, null, null, null).toSingle()
                            .map { t: Token ->
                                val newAuthInfo = AuthenticationInfo.CREATOR
                                        .fromToken(t, authInfo.idmCredentialInfo, authInfo.authType)
                                val newRefreshTime = Clock.now()
                                if (newAuthInfo.isValid())
                                    TokenRefreshResult(null, newAuthInfo, newRefreshTime, null)
                                else
                                    TokenRefreshResult(NoTokenToRefresh(), null, null, null)
                            }
                            .onErrorResumeNext { e: Throwable ->
                                Single.just(handleRefreshError(e, profileID, oAuthUpgrading))
                            }

                val tokenRefreshResult = tokenResponse.runBlocking()
                AuthController.config.log.i(TAG, "refresh done")
                tokenRefreshResult
            } catch (error: ExecutionException) {
                val cause = error.cause
                val code = (cause as? HttpException)?.code()
                // For 401 or 403, an OAuth upgrade returns RefreshTokensExpiredException and an
                // external IDM leads to refreshFromIdm. Otherwise the code falls through to the
                // error result, which carries no token.
                if ((code == 401) || (code == 403)) {
                    AuthController.config.log.i(TAG, "refreshedToken http error: $code. try refresh again.")
                    if (oAuthUpgrading) {
                        // For the 1-pass flow, token refresh failure = total failure
                        return TokenRefreshResult(RefreshTokensExpiredException(), null, null, null)
                    } else if (idmPlugin.isExternalIdm()) {
                        return refreshFromIdm()
                    }
                }
                buildErrorResult(error, "refreshMobiAccessToken", null)
            }
        }
        // Reached only when authInfo is null, since every path through the block above returns.
        return TokenRefreshResult(NoTokenToRefresh(), null, null, null)
    }
}
