package com.symerex.client.rest.data

/**
 * One programme of the guide, as the server's JSON gives it. Times are in seconds.
 */
data class ProgramData(
        @JvmField var id: String = "",
        @JvmField var name: String = "",
        @JvmField var description: String = "",
        @JvmField var channel_id: String = "",
        @JvmField var start_time: Long = 0L,
        @JvmField var end_time: Long = 0L,
        @JvmField var duration: Long = 0L,
        @JvmField var suspension_time: Long = 0L,
        @JvmField var is_catchup_enabled: Boolean = false,
        @JvmField var year: String = "",
        @JvmField var series_id: String = "",
        @JvmField var series_name: String = "",
        @JvmField var season_number: String = "",
        @JvmField var episode_number: String = "",
        @JvmField var child_protection_rating: String = "",
        @JvmField var category: List<String> = ArrayList(),
        @JvmField var provider_networks: List<String> = ArrayList(),
        @JvmField var images: List<ImageData> = ArrayList()
)
