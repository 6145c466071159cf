package com.symerex.client.rest.data

/**
 * A name/value pair of a profile's extended properties.
 */
data class ExtendedProperty(
        @JvmField var name: String = "",
        @JvmField var value: String? = null
)
