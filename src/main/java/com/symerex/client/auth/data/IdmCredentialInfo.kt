package com.symerex.client.auth.data

import android.os.Parcel
import android.os.Parcelable
import app.time.Clock

/**
 * The credential an external identity provider (IDM) issued for the user, exchanged for the
 * platform's own token: the credential itself, its type and id, the user's id at the IDM, and when
 * it was issued and expires (epoch seconds, as [Clock.now]).
 */
class IdmCredentialInfo(
        @JvmField val credential: String?,
        @JvmField val credentialType: String?,
        @JvmField val credentialId: String?,
        @JvmField val idmId: String?,
        @JvmField val issuedAt: Long?,
        @JvmField val expiresAt: Long?
) : Parcelable {

    fun isValid(): Boolean = !credential.isNullOrEmpty()

    /** True once less than [NEAR_EXPIRY_SECONDS] of the credential's lifetime is left. */
    fun isNearExpiry(): Boolean = expiresAt?.let { Clock.now() >= it - NEAR_EXPIRY_SECONDS } ?: false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(credential)
        dest.writeString(credentialType)
        dest.writeString(credentialId)
        dest.writeString(idmId)
        dest.writeValue(issuedAt)
        dest.writeValue(expiresAt)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<IdmCredentialInfo> {
        const val NEAR_EXPIRY_SECONDS = 5 * 60L

        override fun createFromParcel(source: Parcel): IdmCredentialInfo = IdmCredentialInfo(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readValue(Long::class.java.classLoader) as Long?,
                source.readValue(Long::class.java.classLoader) as Long?)

        override fun newArray(size: Int): Array<IdmCredentialInfo?> = arrayOfNulls(size)
    }
}
