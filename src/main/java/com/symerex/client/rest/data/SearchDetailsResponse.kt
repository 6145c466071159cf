package com.symerex.client.rest.data

/**
 * A page of search hits with the total number of hits and the facets.
 */
data class SearchDetailsResponse(
        @JvmField var total: Int = 0,
        @JvmField var hits: MutableList<SearchHitDetails> = ArrayList(),
        @JvmField var navigators: MutableList<Navigator> = ArrayList()
)
