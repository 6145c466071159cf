package com.symerex.client.rest.data

/**
 * A facet of a search response with its entries.
 */
data class Navigator(
        @JvmField var name: String = "",
        @JvmField var entries: MutableList<NavigatorEntry> = ArrayList()
)
