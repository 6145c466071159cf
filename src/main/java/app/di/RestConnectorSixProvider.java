/*
 * Obtains a MobiRestConnector from the network module on each get call, with dependencies read
 * from five providers at that moment and the SecureRestHosts singleton as the host set.
 */
package app.di;

import android.content.Context;

import com.symerex.client.auth.AuthController;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestSettings;

import java.util.Objects;

import javax.inject.Provider;

import okhttp3.Cache;
import storage.ClientCache;

/** Builds a REST connector on the second settings set, with the user's authorization but no renewal on refusal. */
public final class RestConnectorSixProvider implements Provider<MobiRestConnector> {
    public final NetworkModule module;
    public final Provider<Context> contextProvider;
    public final Provider<MobiRestSettings> settingsProvider;
    public final Provider<ClientCache> clientCacheProvider;
    public final Provider<Cache> cacheProvider;
    public final Provider<AuthController> authControllerProvider;

    public RestConnectorSixProvider(NetworkModule module, Provider<Context> contextProvider,
                                    Provider<MobiRestSettings> settingsProvider, Provider<ClientCache> clientCacheProvider,
                                    Provider<Cache> cacheProvider, Provider<AuthController> authControllerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.clientCacheProvider = clientCacheProvider;
        this.cacheProvider = cacheProvider;
        this.authControllerProvider = authControllerProvider;
    }

    @Override
    public MobiRestConnector get() {
        // Throws NullPointerException when the provider was built without a module, before any
        // provider is asked for its value.
        Objects.requireNonNull(module);
        // Passes true, false as the last two flags; every other argument matches
        // RestConnectorFourProvider (false, false) and RestConnectorTwoProvider (true, true), so
        // these flags are the only difference in the call between the three.
        return module.createRestConnector(contextProvider.get(), settingsProvider.get(), clientCacheProvider.get(),
                cacheProvider.get(), NetworkModule.SecureRestHosts.INSTANCE, authControllerProvider.get(), true, false);
    }
}
