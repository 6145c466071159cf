package com.symerex.client.rest.data

/**
 * An entry of the recently watched list sent to the server. creation_time is in seconds.
 */
data class RecentsListItem(
        @JvmField var ref_type: String = "",
        @JvmField var ref_id: String = "",
        @JvmField var creation_time: Long = 0L,
        @JvmField var current_stream_position: String = "0",
        @JvmField var duration: String = "0",
        @JvmField var category: String = ""
)
