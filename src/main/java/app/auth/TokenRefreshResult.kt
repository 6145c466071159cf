package app.auth

import com.symerex.client.auth.data.AuthenticationInfo

/**
 * Outcome of a token refresh, login or profile switch: the error that stopped it (null on success), the
 * new authentication info, the time it was fetched and the profile it belongs to, when known.
 */
class TokenRefreshResult(
        val error: Throwable?,
        val authenticationInfo: AuthenticationInfo?,
        val refreshTime: Long?,
        val profileId: String?) {

    /** True when no error was reported and new authentication info came back. */
    fun isSuccess(): Boolean = error == null && authenticationInfo != null

    fun isSuccessful(): Boolean = isSuccess()

    override fun toString(): String =
            "TokenRefreshResult(success=${isSuccess()}, error=$error, refreshTime=$refreshTime)"
}
