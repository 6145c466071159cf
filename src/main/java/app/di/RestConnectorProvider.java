/*
 * Builds a REST connector that uses NetworkModule.RestHosts. It resolves context, settings, client
 * cache, HTTP cache and auth controller from their providers and passes them to the module's
 * createRestConnector. It matches SecureRestConnectorProvider except for the host holder and the
 * first trailing flag, which is false here and true there.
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

public final class RestConnectorProvider implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<Cache> cacheProvider;
    public final Provider<MobiRestSettings> settingsProvider;
    public final Provider<ClientCache> clientCacheProvider;
    public final Provider<AuthController> authControllerProvider;
    public final NetworkModule module;

    public RestConnectorProvider(NetworkModule module,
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
        // Resolution runs in this fixed order on every get(), before any null check.
        Context context = contextProvider.get();
        MobiRestSettings settings = settingsProvider.get();
        ClientCache clientCache = clientCacheProvider.get();
        Cache cache = cacheProvider.get();
        AuthController authController = authControllerProvider.get();
        NetworkModule module = this.module;
        // Unlike the other injected pieces, the module does the construction itself, so it must be
        // present for more than the formal check.
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(settings, "restSettings");
        Intrinsics.checkNotNullParameter(clientCache, "clientCache");
        Intrinsics.checkNotNullParameter(cache, "cache");
        Intrinsics.checkNotNullParameter(authController, "authController");
        // The two trailing booleans are positional and their meaning is set by
        // createRestConnector; this call passes false then true, the secure variant true then
        // true.
        return module.createRestConnector(context, settings, clientCache, cache, NetworkModule.RestHosts.INSTANCE, 
                      authController, false, true);
    }
}
