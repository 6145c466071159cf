package com.symerex.client.connect.core.profile

/**
 * The profiles remembered on this device, most recently active first, as stored in the app
 * preferences (JSON).
 */
class LocalProfiles {
    @JvmField
    var local_profiles: java.util.LinkedList<LocalProfileData> = java.util.LinkedList()
}
