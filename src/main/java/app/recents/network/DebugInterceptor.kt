/*
 * Times each request in wall-clock milliseconds around the rest of the chain. It then logs the
 * method, URL, status and elapsed time at debug level and returns the response unchanged.
 */
package app.recents.network

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each platform request with its status and duration (debug builds). */
class DebugInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        // If the call throws, nothing is logged and the exception propagates.
        val response = chain.proceed(request)
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "{} {} -> {} in {} ms", request.method, request.url,
                response.code, System.currentTimeMillis() - start)
        return response
    }

    companion object {
        private const val TAG = "DebugInterceptor"
    }
}
