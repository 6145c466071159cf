package idm

import app.auth.TokenRefreshResult
import com.symerex.client.auth.data.AuthenticationInfo
import okhttp3.OkHttpClient

/**
 * The identity service the app signs users in with. The auth controller asks it for tokens; an
 * external IDM (an operator's own) is asked again when the platform refuses its credential.
 */
interface IdmPlugin {
    /** True when the operator's own identity service issues the user's credential. */
    fun isExternalIdm(): Boolean

    /** Renews an auto-login token; [userAgent] is passed on as the external credential. */
    fun refreshAutoLoginToken(httpClient: OkHttpClient, authInfo: AuthenticationInfo?, userAgent: String?): TokenRefreshResult

    /** Signs the device in without credentials, or returns null when that is not possible. */
    fun autoLogin(httpClient: OkHttpClient): AuthenticationInfo?

    /** Refreshes or reads the current auth information. */
    fun fetchAuthInfo(httpClient: OkHttpClient, authInfo: AuthenticationInfo?): TokenRefreshResult
}
