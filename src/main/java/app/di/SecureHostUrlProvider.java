/*
 * Builds settings through the module's createSettings using the https scheme, the host from
 * Host.getSecureHost(), and port 443, the standard HTTPS port.
 */
package app.di;

import java.util.Objects;

import javax.inject.Provider;

import app.content.loader.Host;
import kotlin.jvm.internal.Intrinsics;

public final class SecureHostUrlProvider implements Provider {
    public final NetworkModule module;

    public SecureHostUrlProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        NetworkModule module = this.module;
        Objects.requireNonNull(module);
        // A null host fails at the next check instead of reaching createSettings.
        String secureHost = Host.getSecureHost();
        Intrinsics.checkNotNullExpressionValue(secureHost, "Host.getSecureHost()");
        return module.createSettings("https", secureHost, 443);
    }
}
