/*
 * Builds MobiRestConnector instances and their settings for the app's REST calls.
 * createRestConnector sets the interceptor chain: auth interceptors chosen by its two flags, proxy
 * and request config from the app's dependency component, and debug aids only when the
 * disaster-recovery override is on. RestHosts and SecureRestHosts supply the host names for the
 * connectors' DNS. provideHttpSettings picks plain HTTP or HTTPS.
 */
package app.di

import android.content.Context
import app.content.loader.Host
import app.recents.network.AuthInterceptor
import app.recents.network.ConfigInterceptor
import app.recents.network.ConnectivityState
import app.recents.network.DebugInterceptor
import app.recents.network.GzipInterceptor
import app.recents.network.ProxyInterceptor
import app.recents.network.RedirectInterceptor
import app.recents.network.TrafficInterceptor
import app.recents.network.UserAgentInterceptor
import app.recents.network.auth.AuthRefreshInterceptor
import app.recents.network.NetworkAddressHolder
import storage.ClientCache
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.MobiRestSettings
import com.ncc.tv.platform.R
import com.symerex.client.auth.data.Overrides
import javax.inject.Named
import okhttp3.Cache
import okhttp3.Interceptor
import app.di.AppComponent.RestComponent as PlatformConfig

class NetworkModule {
    fun createRestConnector(context: Context, settings: MobiRestSettings, connectivityStates: ClientCache, cache: Cache, hostsProvider: () -> Set<String>, authController: AuthController, predicate: Boolean, refreshInterceptor: Boolean): MobiRestConnector {
        val connector: MobiRestConnector

        val builder: com.symerex.client.rest.MobiRestConnector.Builder = com.symerex.client.rest.MobiRestConnector.Builder().cache(cache)
        builder.dns(ConnectivityState(hostsProvider))

        // Throws ClassCastException when context is not the AppManager application.
        val manager = context as AppManager
        builder.addAppInterceptor(AuthInterceptor(connectivityStates))
        if (predicate) {
            // predicate adds the auth controller's interceptor, and refreshInterceptor adds
            // AuthRefreshInterceptor on its own, so either, both or neither may be present.
            builder.addAppInterceptor(authController.authInterceptor.value as Interceptor)
        }
        if (refreshInterceptor) {
            builder.addAppInterceptor(AuthRefreshInterceptor(context, authController))
        }

        // AppManager.dependencies must implement the rest component, or this cast throws.
        val platformConfig: PlatformConfig = AppManager.dependencies as PlatformConfig
        builder.addAppInterceptor(ProxyInterceptor(platformConfig.getProxyConfig()))
        builder.addAppInterceptor(ConfigInterceptor(platformConfig.getRequestConfig()))

        // Request logging, redirects of requests with a body and traffic tags are debug aids that
        // the disaster-recovery overrides turn on.
        val debugAids = Overrides.getBoolean(R.string.pref_disaster_overrides_enabled)
        // Comparing with true treats a null override as off.
        if (debugAids == true) {
            builder.addAppInterceptor(DebugInterceptor())
        }

        // Network interceptors are added in this order: user agent, redirect, traffic, then gzip
        // last. Redirect and traffic are added only when the debug aids are on.
        builder.addNetworkInterceptor(UserAgentInterceptor())

        if (debugAids == true) {
            builder.addNetworkInterceptor(RedirectInterceptor())
        }

        NetworkAddressHolder.Defaults.read()

        if (debugAids == true) {
            builder.addNetworkInterceptor(TrafficInterceptor())
        }

        builder.addNetworkInterceptor(GzipInterceptor())

        connector = builder.build(settings)
        return connector
    }

    /** The hosts the plain REST connectors talk to, for their DNS. */
    object RestHosts : () -> MutableSet<String> {
        /**
         * Builds a fresh mutable set on each call from the current Host value.
         */
        override fun invoke(): MutableSet<String> = mutableSetOf(hostName(Host.getHost()))
    }

    /** The hosts the authorized REST connectors talk to, for their DNS. */
    object SecureRestHosts : () -> MutableSet<String> {
        /**
         * Both host names go into a set, so when they are equal the set holds one entry.
         */
        override fun invoke(): MutableSet<String> = mutableSetOf(hostName(Host.getHost()), hostName(Host.getSecureHost()))
    }

    fun createSettings(protocol: String, host: String, port: Int): MobiRestSettings {
        // Carrier, product and version come from Host for every settings object built here.
        val mobiRestSettings: MobiRestSettings = MobiRestSettings(protocol, host, port, Host.getCarrier(), Host.getProduct(), Host.getVersion())
        return mobiRestSettings
    }

    @Named(value = "httpSettings")
    fun provideHttpSettings(): MobiRestSettings {
        val mobiRestSettings: MobiRestSettings
        // A tester can send the calls that need no protection over plain HTTP.
        if (Overrides.getBoolean(R.string.pref_use_http_for_non_protected_calls) == true) {
            mobiRestSettings = createSettings("http", Host.getHost(), 80)
        } else {
            mobiRestSettings = createSettings("https", Host.getSecureHost(), 443)
        }
        return mobiRestSettings
    }

    companion object {
        /** The host name of a configured host, which may carry a scheme and port ("http://127.0.0.1:8642"). */
        @JvmStatic
        fun hostName(configured: String): String = MobiRestSettings("https", configured, 443, "", "", "").host
    }
}
