package app.recents.network

import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the platform requests through the API proxy the client config names ("api_proxy_url",
 * e.g. "https://proxy.example:8443"), when it names one.
 */
class ProxyInterceptor(private val proxyConfig: ClientConfig) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val proxy = proxyConfig.getString("api_proxy_url")?.takeIf { it.isNotBlank() }?.toHttpUrlOrNull()
                ?: return chain.proceed(request)
        val url = request.url.newBuilder().scheme(proxy.scheme).host(proxy.host).port(proxy.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
