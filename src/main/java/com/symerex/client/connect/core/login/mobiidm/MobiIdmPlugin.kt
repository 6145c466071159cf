package com.symerex.client.connect.core.login.mobiidm

import app.auth.TokenRefreshResult
import com.symerex.client.auth.NoTokenToRefresh
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.MobiRestConnector
import idm.IdmPlugin
import okhttp3.OkHttpClient

/**
 * The platform's own identity service (not an operator's): users sign in with their platform
 * account through [authPlugin].
 *
 * @param deviceId the device the tokens are issued to.
 * @param networkClient a connector without authorization, for requests made before sign-in.
 * @param appConfig the client configuration.
 */
class MobiIdmPlugin(val deviceId: String,
                    val networkClient: MobiRestConnector,
                    val appConfig: ClientConfig) : IdmPlugin {

    val authPlugin: MobiAuthPlugin = SinglePassAuthPlugin()

    override fun isExternalIdm(): Boolean = false

    override fun refreshAutoLoginToken(httpClient: OkHttpClient, authInfo: AuthenticationInfo?, userAgent: String?): TokenRefreshResult =
            if (authInfo == null) {
                TokenRefreshResult(NoTokenToRefresh(), null, null, null)
            } else {
                authPlugin.refreshAutoLoginToken(httpClient, authInfo, userAgent)
            }

    override fun autoLogin(httpClient: OkHttpClient): AuthenticationInfo? = authPlugin.autoLogin(httpClient)

    override fun fetchAuthInfo(httpClient: OkHttpClient, authInfo: AuthenticationInfo?): TokenRefreshResult =
            authPlugin.fetchAuthInfo(httpClient, authInfo)

    companion object {
        /** Drops the cached identity API, so that the next request uses the current host. */
        @JvmStatic
        fun resetAuthAPI() {
            MobiAuthPlugin.resetAuthApiInstance()
        }
    }
}
