package app.marketing.playback;

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;

/**
 * Extracts the tile_items from the response.
 */
public final class TileListExtractor implements l0.j0.f {

    public static final TileListExtractor instance =
            new TileListExtractor();


    /**
     * Expects an AggregatorTileListResponse.Tiles; any other type throws ClassCastException.
     */
    @Override
    public final Object call(Object o) {
        AggregatorTileListResponse.Tiles response = (AggregatorTileListResponse.Tiles) o;
        return l0.u.w(response.tile_items);
    }
}
