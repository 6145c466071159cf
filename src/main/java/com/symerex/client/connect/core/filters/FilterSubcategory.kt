package com.symerex.client.connect.core.filters

import com.google.gson.annotations.SerializedName

/**
 * One entry of a filter category (for example a genre), read from the "filter_metadata" client
 * config. Its search value lists the server values, separated by commas, that the entry matches.
 */
class FilterSubcategory(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("display_name")
        var displayName: String? = null) {

    @SerializedName("search_value")
    var searchValue: String? = null

    /** The category this entry belongs to; set when the filter tables are built. */
    @Transient
    var category: FilterCategory? = null

    override fun toString(): String = "FilterSubcategory(id=$id, displayName=$displayName)"
}
