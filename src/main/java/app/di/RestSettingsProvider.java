/*
 * Delegates to the module's provideHttpSettings and rejects a null result with Dagger's standard
 * message for a non-nullable provides method. The module is not checked separately, so a null
 * module fails on the call itself.
 */
package app.di;

import com.symerex.client.rest.MobiRestSettings;

import java.util.Objects;

import javax.inject.Provider;

public final class RestSettingsProvider implements Provider {
    public final NetworkModule module;

    public RestSettingsProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        MobiRestSettings settings = module.provideHttpSettings();
        Objects.requireNonNull(settings, "Cannot return null from a non-@Nullable @Provides method");
        return settings;
    }
}
