/*
 * Returns a new AppState on every get(); the module is only null-checked and contributes nothing
 * else.
 */
package app.di;

import java.util.Objects;

import javax.inject.Provider;

import app.AppState;

public final class AppStateProvider implements Provider {
    public final AppModule module;

    public AppStateProvider(AppModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Object get() {
        Objects.requireNonNull(module);
        return new AppState();
    }
}
