package com.symerex.client.auth.data

import android.os.Parcel
import android.os.Parcelable
import app.time.Clock
import com.symerex.platform.identity.dto.Token

/**
 * What a sign-in yields: the platform's token pair ([mobiToken]), the external IDM credential it
 * was exchanged for (if any), how the user signed in ([authType]: 0 password, 1 auto login) and
 * when the token was issued (epoch seconds, as [Clock.now]).
 */
class AuthenticationInfo @JvmOverloads constructor(
        @JvmField val mobiToken: Token,
        @JvmField val idmCredentialInfo: IdmCredentialInfo?,
        @JvmField val authType: Int,
        @JvmField val issuedAt: Long = Clock.now()
) : Parcelable {

    val token: Token
        get() = mobiToken

    fun isValid(): Boolean = !mobiToken.accessToken.isNullOrEmpty()

    fun hasRefreshToken(): Boolean = !mobiToken.refreshToken.isNullOrEmpty()

    /** True once the access token's lifetime has passed; a token without one never expires. */
    fun isExpired(): Boolean = mobiToken.expiresIn?.let { Clock.now() >= issuedAt + it } ?: false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mobiToken.accessToken)
        dest.writeString(mobiToken.refreshToken)
        dest.writeString(mobiToken.tokenType)
        dest.writeValue(mobiToken.expiresIn)
        dest.writeString(mobiToken.scope)
        dest.writeParcelable(idmCredentialInfo, flags)
        dest.writeInt(authType)
        dest.writeLong(issuedAt)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AuthenticationInfo> {

        /** Auth info for a token just received. */
        fun fromToken(token: Token, idmCredentialInfo: IdmCredentialInfo?, authType: Int): AuthenticationInfo =
                AuthenticationInfo(token, idmCredentialInfo, authType)

        @JvmStatic
        fun createFrom(token: Token, idmCredentialInfo: IdmCredentialInfo?, authType: Int): AuthenticationInfo =
                fromToken(token, idmCredentialInfo, authType)

        override fun createFromParcel(source: Parcel): AuthenticationInfo {
            val token = Token()
            token.accessToken = source.readString()
            token.refreshToken = source.readString()
            token.tokenType = source.readString()
            token.expiresIn = source.readValue(Long::class.java.classLoader) as Long?
            token.scope = source.readString()
            val idm: IdmCredentialInfo? = source.readParcelable(IdmCredentialInfo::class.java.classLoader)
            val authType = source.readInt()
            val issuedAt = source.readLong()
            return AuthenticationInfo(token, idm, authType, issuedAt)
        }

        override fun newArray(size: Int): Array<AuthenticationInfo?> = arrayOfNulls(size)
    }
}
