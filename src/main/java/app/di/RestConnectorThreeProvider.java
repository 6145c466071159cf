package app.di;

import com.symerex.client.rest.MobiRestConnector;

import java.util.Objects;

import javax.inject.Provider;

import app.content.loader.Host;
import app.recents.network.UserAgentInterceptor;

/**
 * Builds the connector of the identity service on the secure host: it carries no authorization,
 * cache or fail-open state, since it is the one that obtains the user's tokens.
 */
public final class RestConnectorThreeProvider implements Provider<MobiRestConnector> {
    public final NetworkModule module;

    public RestConnectorThreeProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public MobiRestConnector get() {
        Objects.requireNonNull(module);
        return new MobiRestConnector.Builder()
                .addNetworkInterceptor(new UserAgentInterceptor())
                .build(module.createSettings("https", Host.getSecureHost(), 443));
    }
}
