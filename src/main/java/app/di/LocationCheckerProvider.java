/*
 * Builds a new LocationChecker on every get call from the context its provider returns then.
 */
package app.di;

import android.content.Context;

import com.symerex.client.connect.core.location.LocationChecker;

import java.util.Objects;

import javax.inject.Provider;

/** Provides the checker of the user's location. */
public final class LocationCheckerProvider implements Provider<LocationChecker> {
    public final AppModule module;
    public final Provider<Context> contextProvider;

    public LocationCheckerProvider(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public LocationChecker get() {
        // Throws NullPointerException when the provider was built with a null module, before the
        // context is requested.
        Objects.requireNonNull(module);
        return new LocationChecker(contextProvider.get());
    }
}
