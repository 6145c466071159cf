/*
 * Builds a new OperatorConfigLoader on each get() from the Android context supplied by the
 * injected provider; the module itself is only null-checked.
 */
package app.di;

import android.content.Context;

import app.assets.OperatorConfigLoader;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import javax.inject.Provider;

public final class ContextProvider implements Provider {
    public final AppModule module;
    public final Provider<Context> contextProvider;

    public ContextProvider(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        // The context is resolved before any check, so a null from the provider is reported by the
        // Kotlin parameter check labeled "context".
        Context context = contextProvider.get();
        AppModule module = this.module;
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(context, "context");
        return new OperatorConfigLoader(context);
    }
}
