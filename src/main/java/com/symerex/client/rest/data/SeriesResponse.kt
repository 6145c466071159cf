package com.symerex.client.rest.data

/**
 * The details of the series asked for.
 */
data class SeriesResponse(
        @JvmField var inventories: List<SeriesData> = ArrayList()
)
