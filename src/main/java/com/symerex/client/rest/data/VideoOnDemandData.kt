package com.symerex.client.rest.data

/**
 * An on-demand asset. Duration is in seconds.
 */
data class VideoOnDemandData(
        @JvmField var id: String = "",
        @JvmField var name: String = "",
        @JvmField var description: String = "",
        @JvmField var duration: Long = 0L,
        @JvmField var year: String = "",
        @JvmField var series_id: String = "",
        @JvmField var series_name: String = "",
        @JvmField var season_number: String = "",
        @JvmField var episode_number: String = "",
        @JvmField var child_protection_rating: String = "",
        @JvmField var category: List<String> = ArrayList(),
        @JvmField var sku_ids: List<String> = ArrayList(),
        @JvmField var images: List<ImageData> = ArrayList()
)
