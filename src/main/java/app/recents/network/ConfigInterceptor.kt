/*
 * Reads the timeout from the config on each request, so a changed value applies to the next call.
 * Zero or a negative value leaves the client's own timeouts.
 */
package app.recents.network

import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

/** Applies the client config's request timeout ("api_timeout_secs") to every platform request. */
class ConfigInterceptor(private val requestConfig: ClientConfig) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val timeout = requestConfig.getInt("api_timeout_secs")
        if (timeout <= 0) {
            return chain.proceed(chain.request())
        }
        // One number of seconds sets the connect, read and write timeouts, e.g. 10 gives 10 s for
        // each.
        return chain.withConnectTimeout(timeout, TimeUnit.SECONDS)
                .withReadTimeout(timeout, TimeUnit.SECONDS)
                .withWriteTimeout(timeout, TimeUnit.SECONDS)
                .proceed(chain.request())
    }
}
