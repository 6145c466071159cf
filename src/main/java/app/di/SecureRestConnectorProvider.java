/*
 * Builds a REST connector that uses NetworkModule.SecureRestHosts. It resolves context, settings,
 * client cache, HTTP cache and auth controller from their providers before the module and argument
 * null checks. The steps mirror RestConnectorProvider. The only differences in the
 * createRestConnector call are the host holder and the first trailing flag, which is true here.
 */
package app.di;

import android.content.Context;

import com.symerex.client.auth.AuthController;
import com.symerex.client.rest.MobiRestSettings;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Cache;
import storage.ClientCache;

import java.util.Objects;

import javax.inject.Provider;

public final class SecureRestConnectorProvider implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<Cache> cacheProvider;
    public final Provider<MobiRestSettings> settingsProvider;
    public final Provider<ClientCache> clientCacheProvider;
    public final Provider<AuthController> authControllerProvider;
    public final NetworkModule module;

    /**
     * The parameter order puts settings before client cache and client cache before cache, which
     * is the order a caller must follow.
     */
    public SecureRestConnectorProvider(NetworkModule module,
                                        Provider<Context> contextProvider,
                                        Provider<MobiRestSettings> settingsProvider,
                                        Provider<ClientCache> clientCacheProvider,
                                        Provider<Cache> cacheProvider,
                                        Provider<AuthController> authControllerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.clientCacheProvider = clientCacheProvider;
        this.cacheProvider = cacheProvider;
        this.authControllerProvider = authControllerProvider;
    }

    @Override
    public Object get() {
        // All five providers run and createRestConnector is called on every get(), so one
        // connector per call results unless the injection scope caches it.
        Context context = contextProvider.get();
        MobiRestSettings settings = settingsProvider.get();
        ClientCache clientCache = clientCacheProvider.get();
        Cache cache = cacheProvider.get();
        AuthController authController = authControllerProvider.get();
        NetworkModule module = this.module;
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(settings, "restSettings");
        Intrinsics.checkNotNullParameter(clientCache, "clientCache");
        Intrinsics.checkNotNullParameter(cache, "cache");
        Intrinsics.checkNotNullParameter(authController, "authController");
        // The booleans are positional: the first is true here and false in RestConnectorProvider,
        // and the second is true in both. Their meaning is set by createRestConnector.
        return module.createRestConnector(context, settings, clientCache, cache, NetworkModule.SecureRestHosts.INSTANCE, 
                      authController, true, true);
    }
}
