package com.symerex.client.connect.core.eas.rest

import retrofit2.http.GET
import retrofit2.http.Query
import rx.Single

/**
 * The emergency alert (EAS) service.
 */
interface EAS {
    /** The alerts in force for the county [fipsCode]. */
    @GET("eas/v1/alerts")
    fun getAlerts(@Query("fips_code") fipsCode: String): Single<List<Alert>>
}
