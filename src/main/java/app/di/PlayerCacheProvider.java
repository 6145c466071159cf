package app.di;

import java.util.Objects;

import javax.inject.Provider;

import app.startup.tasks.ResultCallback;

/** Provides the check that the platform host answers over a given HTTP client (HostPinger). */
public final class PlayerCacheProvider implements Provider<ResultCallback> {
    public final AppModule module;

    public PlayerCacheProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public ResultCallback get() {
        Objects.requireNonNull(module);
        return HostPinger.INSTANCE;
    }
}
