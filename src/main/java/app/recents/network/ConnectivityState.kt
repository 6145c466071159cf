package app.recents.network

import okhttp3.Dns
import java.net.Inet4Address
import java.net.InetAddress

/**
 * The app's DNS: looks names up with the system resolver and, while IPv6 is not allowed on this
 * network (see TestIpv6Connectivity), keeps only the IPv4 addresses of the app's own hosts.
 */
class ConnectivityState(private val hostsProvider: () -> Set<String>) : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        val addresses = Dns.SYSTEM.lookup(hostname)
        if (isIPv6Allowed || hostname !in hostsProvider()) {
            return addresses
        }
        val ipv4 = addresses.filterIsInstance<Inet4Address>()
        return ipv4.ifEmpty { addresses }
    }

    companion object {
        /** Whether IPv6 connections work on the current network; set by the startup check. */
        @JvmStatic
        @Volatile
        var isIPv6Allowed: Boolean = true

        val isIpv6Enabled: Boolean
            get() = isIPv6Allowed
    }
}
