package app.content.loader

import app.recents.network.ConnectivityState
import java.net.Inet4Address
import java.net.InetAddress
import java.util.concurrent.TimeUnit

internal class InternetTester {

    // Resolves hostnames to IPv4 addresses only.
    object Ipv4DnsResolver : h0.s {
        /**
         * Keeps only IPv4 results, so a host with only IPv6 addresses resolves to an empty list.
         */
        override fun a(hostname: String): kotlin.collections.List<InetAddress> = h0.s.a_4.a(hostname)
            .filterTo(mutableListOf()) { it is Inet4Address }
    }

    fun checkConnection() {
        val okHttpClientBuilder = h0.a0_2.a()
        // Lookups are limited to IPv4 only when IPv6 is reported off.
        if (!ConnectivityState.isIpv6Enabled) {
            okHttpClientBuilder.d(Ipv4DnsResolver)
        }
        okHttpClientBuilder.c(1L, TimeUnit.SECONDS)
        val client = h0.a0_2(okHttpClientBuilder)
        val request = h0.b0_2.a().d().j("https://${ConfigProvider.host}/").b()
        // The response is closed unread; only reaching the host matters.
        client.b(request).execute().close()
    }
}
