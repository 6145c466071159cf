/*
 * Returns the LocationDetectionManager singleton instead of creating one, so every injection site
 * shares the same instance and its state.
 */
package app.di;

import com.symerex.client.connect.core.location.LocationDetectionManager;

import java.util.Objects;

import javax.inject.Provider;

public final class LocationManagerProvider implements Provider {
    public final AppModule module;

    public LocationManagerProvider(AppModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Object get() {
        Objects.requireNonNull(this.module);
        return LocationDetectionManager.INSTANCE;
    }
}
