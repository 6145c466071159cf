package com.symerex.client.connect.core.aggregator.rest

/**
 * The aggregator's answer for a page: its sections ("tiles"), each a named list of tiles.
 */
class AggregatorTileListResponse {
    @JvmField var tiles: List<Tiles> = ArrayList()

    /** One section of tiles. */
    class Tiles {
        @JvmField var tile_id: String = ""
        @JvmField var tile_name: String = ""
        @JvmField var tile_items: List<Tile> = ArrayList()
        /** The full list the section's "See more" opens (an "app:" query); empty when it has none. */
        @JvmField var view_all: String = ""
    }
}
