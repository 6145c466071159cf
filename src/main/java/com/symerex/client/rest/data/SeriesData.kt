package com.symerex.client.rest.data

/**
 * A series with its images.
 */
data class SeriesData(
        @JvmField var id: String = "",
        @JvmField var name: String = "",
        @JvmField var description: String = "",
        @JvmField var images: List<ImageData> = ArrayList()
)
