package com.symerex.client.rest.data

/**
 * A series recording rule: record the episodes of a series on some channels.
 */
data class SeriesRecording(
        @JvmField var id: String = "",
        @JvmField var series_id: String = "",
        @JvmField var series_name: String = "",
        @JvmField var channel_ids: List<String> = ArrayList(),
        @JvmField var category: List<String> = ArrayList(),
        @JvmField var images: List<ImageData> = ArrayList()
)
