/*
 * Builds a new DisasterRecoveryManager on every get call, taking the profile manager from its
 * provider at that moment.
 */
package app.di;

import com.symerex.client.connect.core.login.ProfileManager;

import java.util.Objects;

import javax.inject.Provider;

import app.recovery.DisasterRecoveryManager;

/** Provides the disaster-recovery manager, which reads the active profile. */
public final class CacheHelperProvider implements Provider<DisasterRecoveryManager> {
    public final AppModule module;
    public final Provider<ProfileManager> profileManagerProvider;

    public CacheHelperProvider(AppModule module, Provider<ProfileManager> profileManagerProvider) {
        this.module = module;
        this.profileManagerProvider = profileManagerProvider;
    }

    @Override
    public DisasterRecoveryManager get() {
        // A null module surfaces as NullPointerException here, at first use, not when the provider
        // is constructed.
        Objects.requireNonNull(module);
        return new DisasterRecoveryManager(profileManagerProvider.get());
    }
}
