/*
 * Stateless shared function used in SplashTileLoader's flatMap; it turns one tile list response
 * into an Observable that emits each of its tile_items in order.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;

/**
 * Extracts the tile_items from the response.
 */
public final class TileListExtractor implements rx.functions.Func1 {

    public static final TileListExtractor instance =
            new TileListExtractor();


    @Override
    public final Object call(Object o) {
        AggregatorTileListResponse.Tiles response = (AggregatorTileListResponse.Tiles) o;
        return rx.Observable.from(response.tile_items);
    }
}
