/*
 * Builds a new IPChecker on each get call from the auth controller and network manager its
 * providers return at that moment.
 */
package app.di;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.login.IPChecker;
import com.symerex.client.connect.core.util.NetworkManager;

import java.util.Objects;

import javax.inject.Provider;

/** Provides the address-change checker, which renews tokens through the auth controller. */
public final class IpCheckerProvider implements Provider<IPChecker> {
    public final AppModule module;
    public final Provider<AuthController> authControllerProvider;
    public final Provider<NetworkManager> networkManagerProvider;

    public IpCheckerProvider(AppModule module, Provider<AuthController> authControllerProvider,
                             Provider<NetworkManager> networkManagerProvider) {
        this.module = module;
        this.authControllerProvider = authControllerProvider;
        this.networkManagerProvider = networkManagerProvider;
    }

    @Override
    public IPChecker get() {
        // A null module makes get throw NullPointerException before either provider is asked for a
        // value.
        Objects.requireNonNull(module);
        // The auth controller is fetched before the network manager, since Java evaluates
        // arguments left to right.
        return new IPChecker(authControllerProvider.get(), networkManagerProvider.get());
    }
}
