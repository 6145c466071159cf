package com.symerex.platform.core.rest;

import retrofit2.http.GET;
import rx.Observable;

/** Answers 200 when the caller's location is inside the service area, 403 when it is outside. */
public interface GeoFenceServiceApi {

    @GET("core/v5/geofence")
    Observable<Void> isGeoFenced();
}
