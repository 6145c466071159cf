package com.symerex.client.rest.data

/**
 * An image reference (id, version and type such as "poster" or "thumbnail").
 */
data class ImageData(
        @JvmField var id: String? = null,
        @JvmField var version: String? = null,
        @JvmField var type: String? = null
)
