package com.symerex.client.connect.core.login.mobiidm

import com.symerex.platform.identity.dto.Token
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The identity service's sign-in calls. [realm] names the identity realm, "authentication" for the
 * app's users.
 */
interface IdmAuthAPI {

    /** Signs in with the data's grant (for example the password grant). */
    @POST("identity/v5/oauth2/{realm}/tokens")
    fun getAuthTokenFromIdmAuth(@Path("realm") realm: String, @Body tokenData: TokenRequestPostData): Call<Token>

    /** Signs in the device's network subscriber without credentials. */
    @POST("identity/v5/oauth2/{realm}/auto-login")
    fun getAutoLoginToken(@Path("realm") realm: String): Call<Token>

    /** Refreshes an auto-login token with its refresh token. */
    @POST("identity/v5/oauth2/{realm}/auto-login/tokens")
    fun getAutoLoginRefreshToken(@Path("realm") realm: String, @Body tokenData: TokenRequestPostData): Call<Token>
}
