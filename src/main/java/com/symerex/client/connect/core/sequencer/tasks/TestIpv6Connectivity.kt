package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import app.logging.Logger2
import app.recents.network.ConnectivityState
import app.startup.tasks.ResultCallback
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.sequencer.task.SuspendingCoreTask
import java.io.IOException
import java.net.ConnectException
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import app.content.loader.ConfigProvider

/**
 * Checks whether IPv6 connections work by handing [connectTester] an HTTP client that resolves
 * hosts to IPv6 addresses only, and records the result in [ConnectivityState] and in the log's
 * event context.
 * @param connectionTimeoutSec connection timeout in seconds for reaching the IPv6 address
 * @param connectTester runs the connection test with the client it is given
 */
class TestIpv6Connectivity(context: Context,
                           private val connectionTimeoutSec: Long = 1,
                           private val connectTester: ResultCallback =
                                   Ipv6ConnectTester)
    : SuspendingCoreTask(context) {

    /**
     * Reports done whenever the network manager does not require an IPv6 check.
     */
    override fun isCompleted() : Boolean =
        !AppManager.dependencies.networkManager().ipv6CheckRequired

    override suspend fun executeSuspendingTask() {
        // stays true unless the connection attempt throws
        var isIpv6State = true
        try {
            // The DNS lookup and socket work are blocking, so they run on the IO dispatcher. An
            // IOException thrown here reaches the catch below.
            withContext(Dispatchers.IO) {
                with(OkHttpClient.Builder()) {
                    // use the ipv6 resolver so we don't fallback to ipv4-only servers
                    dns(Ipv6DnsResolver)
                    // limit how long a connection attempt may take
                    connectTimeout(timeout = connectionTimeoutSec, unit = TimeUnit.SECONDS)
                    // Only an IOException marks IPv6 as not allowed. Any other exception escapes
                    // the task, and ConnectivityState keeps its previous value.
                    connectTester.onResult(build())
                }
            }
            // record no error
            Logger2.getLog().eventContext.setIpv6Exception("")
        }
        catch(exc: IOException) {
            Logger2.getLog().log("TestIpv6Connectivity", LogLevel.WARN, "IO Exception : " + exc)
            // Known socket failures record a fixed reason. Other IOExceptions are blamed on the
            // network only when it is reported unavailable.
            when(exc) {
                is UnknownHostException -> {
                    // OkHttp reports an empty resolver result this way, so hosts with no IPv6
                    // address land here too.
                    recordIpv6Failure(exc, "No Ipv6 addresses returned")
                }
                is NoRouteToHostException -> {
                    recordIpv6Failure(exc, "No route to host")
                }
                is ConnectException -> {
                    recordIpv6Failure(exc, "Connection refused")
                }
                is PortUnreachableException -> {
                    recordIpv6Failure(exc, "Port unreachable")
                }
                is SocketTimeoutException -> {
                    recordIpv6Failure(exc, "Socket timeout")
                }
                else -> if (!AppManager.dependencies.networkManager().isNetworkAvailable())
                    recordIpv6Failure(exc, "Network not available")
                else {
                    Logger2.getLog().log("TestIpv6Connectivity", LogLevel.WARN, "Unknown error - " + exc.message)
                    // With no known cause, the full exception text is recorded instead of a fixed
                    // reason.
                    Logger2.getLog().eventContext.setIpv6Exception("Unknown Error - $exc")
                }
            }
            // Unknown or network error, so ipv6 is not possible
            isIpv6State = false
        }

        // Runs only when the block above returned normally or threw an IOException.
        ConnectivityState.isIPv6Allowed = isIpv6State
        Logger2.getLog().log("TestIpv6Connectivity", LogLevel.INFO,
                "Ipv6: " + if (ConnectivityState.isIPv6Allowed) "allowed" else "not allowed")
        Logger2.getLog().eventContext.userInfo.SupportsIpv6 = ConnectivityState.isIPv6Allowed
        AppManager.dependencies.networkManager().ipv6CheckRequired = false
    }

    /**
     * Connects to the service host (`https://<host>/`, or the host setting where it is a whole URL) with the client it is given; an IOException means the
     * host could not be reached.
     */
    object Ipv6ConnectTester : ResultCallback {
        override fun onResult(result: OkHttpClient) {
            val host = ConfigProvider.getHost()
            val request = Request.Builder().get().url(if ("://" in host) host else "https://$host/").build()
            result.newCall(request).execute().close()
        }
    }

    /**
     * Logs a failure of the IPv6 check and records its reason in the log's event context.
     * @param exc the exception thrown while trying to determine if we were on an IPv6 network
     * @param message the reason that is recorded
     */
    fun recordIpv6Failure(exc : Exception, message : String) {
        Logger2.getLog().log("TestIpv6Connectivity", LogLevel.WARN, message + " - " + exc)
        Logger2.getLog().eventContext.setIpv6Exception(message)
    }

    /**
     * DNS resolver that returns only the IPv6 addresses of a host.
     */
    object Ipv6DnsResolver : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            // get all addresses (v4 + v6)
            val addresses = Dns.SYSTEM.lookup(hostname)
            Logger2.getLog().log("TestIpv6Connectivity", LogLevel.INFO, "addresses returned by DNS: $addresses")

            // take only v6 addresses on the list
            return ArrayList<InetAddress>().apply {
                // The resolver's order is kept. For example, [v4, v6a, v6b] becomes [v6a, v6b]. A
                // host with only IPv4 addresses yields an empty list.
                for (addr in addresses)
                    if (addr is Inet6Address)
                        add(addr)
            }
        }
    }
}
