package com.symerex.client.rest.data

/**
 * A recording of the network recorder, as the server's JSON gives it; also stored in the local
 * ObjectBox store (see [Recording_]; objectBoxId is its id there). Times are in seconds.
 */
data class Recording(
        @JvmField @Transient var objectBoxId: Long = 0L,
        @JvmField var id: String = "",
        @JvmField var program_id: String = "",
        @JvmField var name: String = "",
        @JvmField var series_id: String = "",
        @JvmField var series_name: String = "",
        @JvmField var channel_id: String = "",
        @JvmField var shared_ref_id: String = "",
        @JvmField var recording_status: String = "",
        @JvmField var child_protection_rating: String = "",
        @JvmField var season_number: String = "",
        @JvmField var episode_number: String = "",
        @JvmField var start_time: Long = 0L,
        @JvmField var end_time: Long = 0L,
        @JvmField var recording_start_time: Long = 0L,
        @JvmField var recording_end_time: Long = 0L,
        @JvmField var category: List<String> = ArrayList(),
        @JvmField var sku_id: List<String> = ArrayList(),
        /** When the recording was made, in seconds. */
        @JvmField var creation_time: Long? = 0L
)
