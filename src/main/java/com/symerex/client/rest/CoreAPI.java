/*
 * Declares the Retrofit calls of the core service, each bound to one HTTP method and path under
 * "core/v5". The calls take effect when the returned Single, Observable or Completable is
 * subscribed. The profile and device calls carry the Authorization header, with the acting
 * profile's id as the "profile_id" path segment. The IP check, dictionary, client config, feature
 * flags, operators, upgrade and remote-logging calls send no such header. Retrofit leaves out null
 * query arguments and URL-encodes path values, so an id containing "/" stays one segment.
 */
package com.symerex.client.rest;

import com.google.gson.JsonObject;
import com.symerex.client.rest.data.AddProfilePostData;
import com.symerex.client.rest.data.OperatorList;
import com.symerex.client.rest.data.Profile;
import com.symerex.client.rest.data.ProfileListResponse;
import com.symerex.client.rest.data.UpgradeCheck;
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Completable;
import rx.Observable;
import rx.Single;

/**
 * The core service: profiles of the signed-in account, devices, the client configuration and
 * dictionary, app-version rules and remote logging settings. {@code authorization} is the
 * "Bearer ..." value of the signed-in profile.
 */
public interface CoreAPI {

    /**
     * No profile id is given, so the server works out which profile to return from the
     * Authorization token alone.
     */
    @GET("core/v5/profiles/current")
    Single<Profile> getCurrentProfile(@Header("Authorization") String authorization);

    /** All profiles of the account the acting profile belongs to. */
    @GET("core/v5/profiles/{profile_id}/profiles")
    Single<ProfileListResponse> getListOfProfiles(@Header("Authorization") String authorization,
                                                  @Path("profile_id") String profileId);

    /**
     * profileId is the acting profile; the new profile is created in its account, and the answer
     * is the created profile as the server stores it.
     */
    @POST("core/v5/profiles/{profile_id}/profiles")
    Single<Profile> addNewProfile(@Header("Authorization") String authorization,
                                  @Path("profile_id") String profileId,
                                  @Body AddProfilePostData newProfile);

    /**
     * Two ids are needed: profileId is the profile making the change and targetProfileId the one
     * changed, which may be the same. The whole Profile is sent as the PUT body, serialized by the
     * connector's Gson.
     */
    @PUT("core/v5/profiles/{profile_id}/profiles/{target_profile_id}")
    Single<Profile> updateProfile(@Header("Authorization") String authorization,
                                  @Path("profile_id") String profileId,
                                  @Path("target_profile_id") String targetProfileId,
                                  @Body Profile profile);

    /**
     * The Completable completes on any 2xx answer. A failing status arrives as a Retrofit
     * HttpException, which MobiErrorException.translate can turn into a MobiErrorException
     * carrying the platform error code.
     */
    @DELETE("core/v5/profiles/{profile_id}/profiles/{target_profile_id}")
    Completable deleteProfile(@Header("Authorization") String authorization,
                              @Path("profile_id") String profileId,
                              @Path("target_profile_id") String targetProfileId);

    /** Whether the profile's token was issued for another IP address than {@code ipAddress}. */
    @GET("core/v5/{realm}/profiles/{profile_id}/ip-verification")
    Single<IpVerification> getIPVerified(@Path("realm") String realm,
                                         @Path("profile_id") String profileId,
                                         @Query("ip_address") String ipAddress);

    /**
     * Removes the device with that native id from the profile. The answer body is ignored, and
     * success is reported only as completion.
     */
    @DELETE("core/v5/profiles/{profile_id}/devices/{native_device_id}")
    Completable deregisterDevice(@Header("Authorization") String authorization,
                                 @Path("profile_id") String profileId,
                                 @Path("native_device_id") String nativeDeviceId);

    /** The client dictionary file of that name (e.g. "dictionary_en.json"): string keys to texts. */
    @GET("core/v5/dictionaries/{name}")
    Observable<JsonObject> getStaticDictionary(@Path("name") String name);

    /** The client configuration: keys to values. */
    @GET("core/v5/client-config")
    Observable<JsonObject> getClientConfig();

    /** The feature flags: flag names to values. */
    @GET("core/v5/feature-flags")
    Observable<JsonObject> getFeatureFlags();

    /**
     * Takes neither an Authorization header nor parameters, so it can be called before any profile
     * has signed in.
     */
    @GET("core/v5/operators")
    Observable<OperatorList> getOperators();

    /** The upgrade rule that applies to this app version and device. */
    @GET("core/v5/app-upgrade")
    Single<UpgradeCheck> checkForAppUpgrade(@Query("app_version") String appVersion,
                                            @Query("locale") String locale,
                                            @Query("device") String device,
                                            @Query("os_version") String osVersion,
                                            @Query("platform") String platform,
                                            @Query("hardware_id") String hardwareId,
                                            @Query("chipset") String chipset,
                                            @Query("brand") String brand,
                                            @Query("lang") String lang);

    /** As {@link #checkForAppUpgrade}, for the rules of one product group. */
    @GET("core/v5/app-upgrade/{product_group}")
    Single<UpgradeCheck> checkForAppVersionUpgrade(@Path("product_group") String productGroup,
                                                   @Query("app_version") String appVersion,
                                                   @Query("locale") String locale,
                                                   @Query("device") String device,
                                                   @Query("os_version") String osVersion,
                                                   @Query("platform") String platform,
                                                   @Query("hardware_id") String hardwareId,
                                                   @Query("chipset") String chipset,
                                                   @Query("brand") String brand,
                                                   @Query("lang") String lang);

    /**
     * Uses the same path and the same first five parameters as
     * getRemoteLoggingConfigWithPartnerId; only the last query differs, "fallback_id" here. A null
     * fallbackId drops that query from the request.
     */
    @GET("core/v5/remote-logging/{partner_id}/config")
    Observable<RemoteLoggingConfigData> getRemoteLoggingConfig(@Path("partner_id") String partnerId,
                                                               @Query("app_key") String appKey,
                                                               @Query("platform") String platform,
                                                               @Query("os_version") String osVersion,
                                                               @Query("device_model") String deviceModel,
                                                               @Query("fallback_id") String fallbackId);

    /**
     * Sends "resolved_partner_id" where the other call sends "fallback_id". Passing null for it
     * produces the same request as getRemoteLoggingConfig with a null fallbackId.
     */
    @GET("core/v5/remote-logging/{partner_id}/config")
    Observable<RemoteLoggingConfigData> getRemoteLoggingConfigWithPartnerId(@Path("partner_id") String partnerId,
                                                                            @Query("app_key") String appKey,
                                                                            @Query("platform") String platform,
                                                                            @Query("os_version") String osVersion,
                                                                            @Query("device_model") String deviceModel,
                                                                            @Query("resolved_partner_id") String resolvedPartnerId);

    /** Answer of {@link #getIPVerified}: {"change": true} when the address changed. */
    class IpVerification {
        /**
         * Gson fills this from the "change" key. When the key is absent it keeps the Java default
         * false, which reads as "address unchanged".
         */
        public boolean change;
    }
}
