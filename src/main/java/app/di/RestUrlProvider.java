/*
 * Wraps the MobiRestSettings from the injected provider in a new MobiRestURL on each get(), after
 * null-checking the module and the settings.
 */
package app.di;

import com.symerex.client.rest.MobiRestSettings;
import com.symerex.client.rest.MobiRestURL;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import javax.inject.Provider;

public final class RestUrlProvider implements Provider {
    public final Provider<MobiRestSettings> settingsProvider;
    public final NetworkModule module;

    public RestUrlProvider(NetworkModule module, Provider<MobiRestSettings> settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        // Which host the URL reflects depends only on which settings provider was injected here.
        MobiRestSettings settings = settingsProvider.get();
        NetworkModule module = this.module;
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(settings, "mobiRestSettings");
        return new MobiRestURL(settings);
    }
}
