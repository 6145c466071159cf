package com.symerex.platform.core.rest;

import com.symerex.platform.core.dto.Settings;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/** The profile settings service (v5.1): a profile's settings, optionally under one namespace key. */
public interface ProfileSettingsServiceV51Api {

    @GET("core/v5.1/profiles/{profile_id}/settings")
    Observable<Settings> getProfileSettings(@Path("profile_id") String profileId,
                                            @Header("Authorization") String authorization,
                                            @Query("namespace") String namespaceKey);

    /** Stores each item under its key, replacing an earlier value. */
    @POST("core/v5.1/profiles/{profile_id}/settings")
    Observable<Void> postProfileSettings(@Path("profile_id") String profileId,
                                         @Header("Authorization") String authorization,
                                         @Body Settings settings);
}
