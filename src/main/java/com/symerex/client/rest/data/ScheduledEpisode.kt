package com.symerex.client.rest.data

/**
 * An episode scheduled to be recorded by a series recording. start_time is in seconds.
 */
data class ScheduledEpisode(
        @JvmField var program_id: String = "",
        @JvmField var series_id: String = "",
        @JvmField var shared_ref_id: String = "",
        @JvmField var channel_id: String = "",
        @JvmField var start_time: Long = 0L
)
