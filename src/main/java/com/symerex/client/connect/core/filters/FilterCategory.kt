package com.symerex.client.connect.core.filters

import com.google.gson.annotations.SerializedName

/**
 * A category of filters (for example TV genres), read from the "filter_metadata" client config,
 * with its entries. Its id names its [Type] ("filter_cat_tv_genre" is FILTER_CAT_TV_GENRE).
 */
class FilterCategory(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("display_name")
        var displayName: String? = null) {

    /** The kinds of categories the app filters by. */
    enum class Type {
        FILTER_CAT_TV_GENRE,
        FILTER_CAT_MOVIE_GENRE,
        FILTER_CAT_MUSIC_GENRE
    }

    /** Set from the id when the filter tables are built. */
    @Transient
    var type: Type? = null

    @SerializedName("subcategories")
    var subcategories: MutableList<FilterSubcategory> = ArrayList()

    override fun toString(): String = "FilterCategory(id=$id, displayName=$displayName)"
}
