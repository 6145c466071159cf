package com.symerex.client.rest.data

/**
 * A profile of the account, as the server's JSON gives it. Boolean flags of the profile itself
 * come as strings ("true"/"false").
 */
data class Profile(
        @JvmField var profile_id: String = "",
        @JvmField var account_id: String = "",
        @JvmField var user_nick_name: String = "",
        @JvmField var avatar_url: String = "",
        @JvmField var email: String = "",
        @JvmField var carrier: String = "",
        @JvmField var address_postal_code: String = "",
        @JvmField var is_admin_profile: String = "false",
        @JvmField var eula_accepted: String = "false",
        @JvmField var extended_property: MutableList<ExtendedProperty> = ArrayList(),
        @JvmField var account: Account = Account()
) {
    /** A copy that shares no mutable state with [other]. */
    constructor(other: Profile) : this(
            other.profile_id, other.account_id, other.user_nick_name, other.avatar_url, other.email,
            other.carrier, other.address_postal_code, other.is_admin_profile, other.eula_accepted,
            other.extended_property.mapTo(ArrayList()) { it.copy() },
            other.account.copy())

    /** The account the profile belongs to. */
    data class Account(
            @JvmField var status: String = "",
            @JvmField var pin_enabled: Boolean = false,
            @JvmField var parental_control_enabled: Boolean = false
    )
}
