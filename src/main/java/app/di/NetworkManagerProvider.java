/*
 * Creates a new NetworkManager on every get(); the module is only null-checked and contributes
 * nothing else.
 */
package app.di;

import com.symerex.client.connect.core.util.NetworkManager;

import java.util.Objects;

import javax.inject.Provider;

public final class NetworkManagerProvider implements Provider {
    public final AppModule module;

    public NetworkManagerProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new NetworkManager();
    }
}
