package com.symerex.client.rest.data

/**
 * The profiles of the account with the account's profile counts.
 */
data class ProfileListResponse(
        @JvmField var profiles: MutableList<Profile> = ArrayList(),
        @JvmField var profile_stat: ProfileStat = ProfileStat()
) {
    /** How many profiles the account may have, has left and has registered. */
    data class ProfileStat(
            @JvmField var max: Int = 0,
            @JvmField var remaining: Int = 0,
            @JvmField var registered: Int = 0
    )
}
