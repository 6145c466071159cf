/*
 * Builds a NotificationHelper on each get() around the PreferenceStore from the injected provider,
 * which is resolved before the module and argument checks.
 */
package app.di;

import com.symerex.client.connect.core.notification.NotificationHelper;

import app.content.loader.PreferenceStore;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import javax.inject.Provider;

public final class NotificationHelperProvider implements Provider {
    public final Provider<PreferenceStore> prefsManagerProvider;
    public final AppModule module;

    public NotificationHelperProvider(AppModule module, Provider<PreferenceStore> prefsManagerProvider) {
        this.module = module;
        this.prefsManagerProvider = prefsManagerProvider;
    }

    @Override
    public Object get() {
        PreferenceStore prefsManager = prefsManagerProvider.get();
        AppModule module = this.module;
        Objects.requireNonNull(module);
        // A null store is reported as sharedPrefsManager, the same label the other providers here
        // use for this dependency.
        Intrinsics.checkNotNullParameter(prefsManager, "sharedPrefsManager");
        return new NotificationHelper(prefsManager);
    }
}
