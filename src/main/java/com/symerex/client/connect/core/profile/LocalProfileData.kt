package com.symerex.client.connect.core.profile

/**
 * What the device remembers about a profile that signed in on it: its ids, its regions, whether it
 * was the active one, and the channel it watched last.
 */
class LocalProfileData {
    @JvmField var profile_id: String = ""
    @JvmField var account_id: String = ""
    @JvmField var user_regions: String = ""
    @JvmField var is_active_profile: Boolean = false
    @JvmField var previous_channel_id: String = ""

    fun copy(): LocalProfileData = LocalProfileData().also {
        it.profile_id = profile_id
        it.account_id = account_id
        it.user_regions = user_regions
        it.is_active_profile = is_active_profile
        it.previous_channel_id = previous_channel_id
    }
}
