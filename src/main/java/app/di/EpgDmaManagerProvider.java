/*
 * Builds a new EpgDmaManager on each get call from three injected providers, which are asked for
 * their values only then, so whether the location, profile and preference objects are shared
 * depends on those providers.
 */
package app.di;

import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.login.ProfileManager;

import java.util.Objects;

import javax.inject.Provider;

import app.content.loader.PreferenceStore;
import app.location.IpLocationManager;

/** Provides the guide's market-area (DMA) manager, built on the IP location manager. */
public final class EpgDmaManagerProvider implements Provider<EpgDmaManager> {
    public final AppModule module;
    public final Provider<IpLocationManager> ipLocationManagerProvider;
    public final Provider<ProfileManager> profileManagerProvider;
    public final Provider<PreferenceStore> preferenceStoreProvider;

    public EpgDmaManagerProvider(AppModule module, Provider<IpLocationManager> ipLocationManagerProvider,
                                 Provider<ProfileManager> profileManagerProvider,
                                 Provider<PreferenceStore> preferenceStoreProvider) {
        this.module = module;
        this.ipLocationManagerProvider = ipLocationManagerProvider;
        this.profileManagerProvider = profileManagerProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public EpgDmaManager get() {
        // Fails with NullPointerException when no module was given; the constructor accepts null
        // without checking.
        Objects.requireNonNull(module);
        // Java evaluates arguments left to right, so the IP location manager is obtained before
        // the profile manager and the preference store.
        return new EpgDmaManager(ipLocationManagerProvider.get(), profileManagerProvider.get(), preferenceStoreProvider.get());
    }
}
