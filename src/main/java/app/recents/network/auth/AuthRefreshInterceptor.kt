package app.recents.network.auth

import android.content.Context
import com.symerex.client.auth.AuthController
import okhttp3.Interceptor
import okhttp3.Response

/**
 * When the platform refuses a signed-in user's token (401), renews the token once and sends the
 * request again with the new one.
 */
class AuthRefreshInterceptor(private val context: Context, private val authController: AuthController) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code != 401 || request.header("Authorization") == null || !authController.isLoggedIn()) {
            return response
        }
        val result = authController.refreshAccessToken(false)
        val token = authController.getAuthToken()
        if (result.error != null || token == null) {
            return response
        }
        response.close()
        return chain.proceed(request.newBuilder().header("Authorization", token).build())
    }
}
