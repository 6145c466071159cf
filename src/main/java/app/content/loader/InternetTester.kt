/*
 * Checks whether the configured host can be reached by making one HTTPS GET to it on port 443,
 * with a one-second connect timeout. When ConnectivityState reports IPv6 as disabled, DNS answers
 * are filtered down to IPv4 addresses. Failures surface as exceptions from execute.
 */
package app.content.loader

import app.recents.network.ConnectivityState
import com.symerex.client.rest.MobiRestSettings
import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request

internal class InternetTester {

    // Resolves hostnames to IPv4 addresses only.
    object Ipv4DnsResolver : Dns {
        /**
         * A host with no IPv4 addresses yields an empty list.
         */
        override fun lookup(hostname: String): kotlin.collections.List<InetAddress> = Dns.SYSTEM.lookup(hostname)
            .filterTo(mutableListOf()) { it is Inet4Address }
    }

    fun checkConnection() {
        val okHttpClientBuilder = OkHttpClient.Builder()
        if (!ConnectivityState.isIpv6Enabled) {
            okHttpClientBuilder.dns(Ipv4DnsResolver)
        }
        okHttpClientBuilder.connectTimeout(1L, TimeUnit.SECONDS)
        val client = okHttpClientBuilder.build()
        val request = Request.Builder().get().url(MobiRestSettings("https", ConfigProvider.getHost(), 443, "", "", "").baseUrl).build()
        // Any HTTP status counts as reachable, and only transport failures throw; the body is
        // never read, and close releases the response.
        client.newCall(request).execute().close()
    }
}
