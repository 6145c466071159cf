package com.symerex.client.connect.core.aggregator.rest;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The aggregator service: the marketing tiles of the app's pages.
 */
public interface AggregatorAPI {

    /** The tiles of one tile list of a page section (e.g. "epg_data"), for the device profile ("tv", "mobile"). */
    @GET("aggregator/v5/sections/{section}/tiles/{tile_id}")
    Observable<AggregatorTileListResponse.Tiles> getTile(@Path("section") String section,
                                                        @Path("tile_id") String tileId,
                                                        @Query("device_profile") String deviceProfile);

}
