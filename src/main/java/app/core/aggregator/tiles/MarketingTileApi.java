package app.core.aggregator.tiles;

import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;

/**
 * The aggregator service as the marketing splash uses it (tiles of the "epg_data" section).
 */
public class MarketingTileApi {
    public final AggregatorAPI api;

    public MarketingTileApi(AggregatorAPI api) {
        this.api = api;
    }
}
