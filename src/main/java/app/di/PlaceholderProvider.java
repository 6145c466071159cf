/*
 * Hands out a new PlaceholderHelper on every get call; it takes no dependencies.
 */
package app.di;

import java.util.Objects;

import javax.inject.Provider;

import app.recents.PlaceholderHelper;

/** Provides the tiles' placeholder helper. */
public final class PlaceholderProvider implements Provider<PlaceholderHelper> {
    public final AppModule module;

    public PlaceholderProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public PlaceholderHelper get() {
        // A null module makes get throw NullPointerException.
        Objects.requireNonNull(module);
        return new PlaceholderHelper();
    }
}
