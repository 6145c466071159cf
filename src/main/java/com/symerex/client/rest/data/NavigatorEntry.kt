package com.symerex.client.rest.data

/**
 * One value of a search facet and the number of hits that have it.
 */
data class NavigatorEntry(
        @JvmField var name: String = "",
        @JvmField var count: Int = 0
)
