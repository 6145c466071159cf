package com.symerex.client.connect.core.login

import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.NetworkManager
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Watches the device's network address: the platform ties a user's token to the address it was
 * issued on, so a signed-in user's token is refreshed when the address changes.
 */
class IPChecker(private val authController: AuthController, private val networkManager: NetworkManager) {

    @Volatile
    var lastAddress: String? = null
        private set

    /** Returns true when the address changed since the last check (and the token was refreshed). */
    fun checkIpChange(): Boolean {
        if (!networkManager.isNetworkConnected) {
            return false
        }
        val address = currentAddress() ?: return false
        val previous = lastAddress
        lastAddress = address
        val changed = previous != null && previous != address
        if (previous != address) {
            AppManager.dependencies.getIpLocationManager().onIpChanged(address)
        }
        if (changed && authController.isLoggedIn()) {
            authController.refreshAccessToken(false)
        }
        return changed
    }

    private fun currentAddress(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address }
                ?.hostAddress
    } catch (e: Exception) {
        null
    }
}
