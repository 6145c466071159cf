package com.symerex.platform.identity.rest;

import com.symerex.platform.identity.dto.SwitchProfileRequest;
import com.symerex.platform.identity.dto.Token;
import com.symerex.platform.identity.dto.TokensRequest;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Completable;
import rx.Observable;

/**
 * The identity service's token manager: refreshing tokens, switching the profile a token belongs
 * to, re-issuing a token after the client's IP address changed, and the account's parental PIN and
 * parental-control switch. {@code realm} names the
 * identity realm, "authentication" for the app's users. Null optional arguments are left out.
 */
public interface AuthManagerServiceApi {

    @POST("identity/v5/oauth2/{realm}/tokens")
    Observable<Token> getTokens(@Path("realm") String realm,
                                @Body TokensRequest request,
                                @Header("Authorization") String clientAuthorization,
                                @Header("X-Forwarded-For") String forwardedFor,
                                @Query("client_id") String clientId,
                                @Query("client_secret") String clientSecret,
                                @Query("device_id") String deviceId,
                                @Query("profile_id") String profileId);

    @POST("identity/v5/oauth2/{realm}/profiles/{from_profile_id}/switch/{to_profile_id}")
    Observable<Token> switchProfile(@Path("realm") String realm,
                                    @Path("from_profile_id") String fromProfileId,
                                    @Path("to_profile_id") String toProfileId,
                                    @Body SwitchProfileRequest request);

    @POST("identity/v5/oauth2/authentication/profiles/{from_profile_id}/switch/{to_profile_id}")
    Observable<Token> switchProfile(@Path("from_profile_id") String fromProfileId,
                                    @Path("to_profile_id") String toProfileId,
                                    @Body SwitchProfileRequest request);

    /** A new token for the same profile, bound to the caller's current IP address. */
    @POST("identity/v5/oauth2/authentication/profiles/{profile_id}/network-change")
    Observable<Token> handleNetworkChange(@Path("profile_id") String profileId,
                                          @Header("Authorization") String authorization,
                                          @Header("X-Forwarded-For") String forwardedFor);

    /** Succeeds when {"pin": ...} is the account's PIN; a wrong PIN is answered 401. */
    @POST("identity/v5/account/pin/validate")
    Completable validatePin(@Body Map<String, Object> body);

    /** Makes {"pin": ...} the account's PIN. */
    @PUT("identity/v5/account/pin")
    Completable updatePin(@Body Map<String, Object> body);

    /** Switches parental controls on or off: {"parental_control_enabled": true}. */
    @PUT("identity/v5/account/parental-control")
    Completable setParentalControl(@Body Map<String, Object> body);
}
