/*
 * Non-GET requests pass straight through. For a GET, the full URL is the cache key. A successful
 * body is read into memory and stored with its content type and time. A new response is then built
 * from those bytes, because the original body can be read only once. On an IOException or a 5xx
 * status, a stored entry becomes a synthetic 200 response.
 */
package app.recents.network

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import storage.ClientCache
import java.io.IOException

/**
 * Fail-open for the platform's GET requests: a good response is kept in [clientCache], and when
 * the platform cannot be reached or fails (5xx) the kept response is served instead.
 */
class AuthInterceptor(private val clientCache: ClientCache) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.method != "GET") {
            return chain.proceed(request)
        }
        val key = request.url.toString()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            // With no stored entry, the original network error is rethrown.
            return cached(chain, key) ?: throw e
        }
        if (response.isSuccessful) {
            val body = response.body ?: return response
            val bytes = body.bytes()
            val contentType = body.contentType()
            clientCache.put(key, ClientCache.Entry(bytes, contentType?.toString(), System.currentTimeMillis()))
            return response.newBuilder().body(bytes.toResponseBody(contentType)).build()
        }
        // 4xx and other unsuccessful responses are returned as they are; only server errors fall
        // back.
        if (response.code >= 500) {
            val fallback = cached(chain, key)
            if (fallback != null) {
                // The failed response is closed before it is replaced, so its resources are
                // released.
                response.close()
                return fallback
            }
        }
        return response
    }

    private fun cached(chain: Interceptor.Chain, key: String): Response? {
        val entry = clientCache.get(key) ?: return null
        return Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK (cached)")
                .body(entry.body.toResponseBody(entry.contentType?.toMediaTypeOrNull()))
                .build()
    }
}
