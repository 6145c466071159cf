/*
 * Fetches the agent string on each request and adds it as a header. A null or empty agent, or a
 * User-Agent already present, leaves the request unchanged.
 */
package app.recents.network

import com.symerex.client.rest.MobiRestConnector
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the app's User-Agent with every request that carries none. */
class UserAgentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val agent = MobiRestConnector.getUserAgent()
        if (agent.isNullOrEmpty() || request.header("User-Agent") != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("User-Agent", agent).build())
    }
}
