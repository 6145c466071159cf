package app.recents.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Follows a temporary or permanent redirect (307, 308) of a request with a body once, to the
 * location the server gives, keeping the method and body.
 */
class RedirectInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code != 307 && response.code != 308) {
            return response
        }
        val location = response.header("Location") ?: return response
        val target = request.url.resolve(location) ?: return response
        response.close()
        val builder = request.newBuilder().url(target)
        if (target.host != request.url.host) {
            builder.removeHeader("Authorization")
        }
        return chain.proceed(builder.build())
    }
}
