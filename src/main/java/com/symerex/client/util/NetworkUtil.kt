package com.symerex.client.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings

/**
 * What the device's connectivity is: whether a network with internet access is up, of which kind,
 * and whether airplane mode is on.
 */
object NetworkUtil {

    /** The kind of network the device uses. */
    enum class NetworkType(val value: String) {
        WIFI("wifi"),
        CELLULAR("cellular"),
        ETHERNET("ethernet"),
        OTHER("other"),
        NONE("none")
    }

    /** The active network: its kind and whether it is connected. */
    class NetworkInfo(@JvmField val networkType: NetworkType, @JvmField val isConnected: Boolean) {
        @JvmField val type: NetworkType = networkType

        fun getTypeName(): String = networkType.value

        override fun toString(): String = "NetworkInfo(${networkType.value}, connected=$isConnected)"
    }

    /** The connectivity of one context. */
    class ConnectionInfo(private val context: Context?) {
        val networkInfo: NetworkInfo
            get() = getNetworkInfo(context)
    }

    @JvmStatic
    fun getInstance(context: Context?): ConnectionInfo = ConnectionInfo(context)

    private fun capabilities(context: Context?): NetworkCapabilities? {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val network = manager.activeNetwork ?: return null
        return manager.getNetworkCapabilities(network)
    }

    @JvmStatic
    fun getNetworkInfo(context: Context?): NetworkInfo {
        val caps = capabilities(context) ?: return NetworkInfo(NetworkType.NONE, false)
        val type = when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.OTHER
        }
        return NetworkInfo(type, caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
    }

    /** A network with internet access is up. */
    @JvmStatic
    fun isConnected(context: Context?): Boolean = getNetworkInfo(context).isConnected

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = isConnected(context)

    @JvmStatic
    fun isAirplaneModeOn(context: Context?): Boolean =
        context != null && Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
}
