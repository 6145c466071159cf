package com.symerex.client.connect.core.eas.rest

/**
 * An emergency alert (EAS) as the EAS service sends it: the counties (FIPS codes) it is for, its text, the audio
 * to play, and when it is in force (seconds since the epoch).
 */
class Alert {
    @JvmField var id: String = ""
    @JvmField var fips_codes: List<String> = ArrayList()
    @JvmField var title: String = ""
    @JvmField var message: String = ""
    @JvmField var audio_url: String? = null
    @JvmField var start_time: Long = 0L
    @JvmField var end_time: Long = 0L

    /** True when the alert is for the county [fipsCode]. */
    fun isFor(fipsCode: String): Boolean = fips_codes.contains(fipsCode)
}
