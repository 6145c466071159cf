/*
 * Builds a ProfileManager on each get() from a ClientConfig and a PreferenceStore. Both are
 * resolved from injected providers before the module and each argument are null-checked.
 */
package app.di;

import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import app.content.loader.PreferenceStore;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import javax.inject.Provider;

public final class ProfileManagerProvider implements Provider {
    public final AppModule module;
    public final Provider<ClientConfig> clientConfigProvider;
    public final Provider<PreferenceStore> prefsManagerProvider;

    public ProfileManagerProvider(AppModule module, Provider<ClientConfig> clientConfigProvider, 
                                  Provider<PreferenceStore> prefsManagerProvider) {
        this.module = module;
        this.clientConfigProvider = clientConfigProvider;
        this.prefsManagerProvider = prefsManagerProvider;
    }

    @Override
    public Object get() {
        // ClientConfig is resolved first; if its provider throws, the PreferenceStore provider is
        // never called.
        ClientConfig clientConfig = clientConfigProvider.get();
        PreferenceStore prefsManager = prefsManagerProvider.get();
        AppModule module = this.module;
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(clientConfig, "clientConfig");
        // Uses the same sharedPrefsManager label as the notification and device identity
        // providers.
        Intrinsics.checkNotNullParameter(prefsManager, "sharedPrefsManager");
        return new ProfileManager(clientConfig, prefsManager);
    }
}
