package app.di;

import java.util.Objects;

import javax.inject.Provider;

/** Provides the plain-HTTP settings of the calls that need no protection (see NetworkModule). */
public final class ObjectProvider implements Provider<Object> {
    public final NetworkModule module;

    public ObjectProvider(NetworkModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return module.createSettings("http", app.content.loader.Host.getHost(), 80);
    }
}
