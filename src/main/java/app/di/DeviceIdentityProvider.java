/*
 * Builds an OperatorSelector on each get() from a VidManager and a PreferenceStore, each drawn
 * from its own injected provider. Both are resolved before the module check and the argument
 * checks, so a throwing provider fails before any null check runs.
 */
package app.di;

import app.content.loader.PreferenceStore;
import app.recents.vid.VidManager;

import app.assets.OperatorSelector;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import javax.inject.Provider;

public final class DeviceIdentityProvider implements Provider {
    public final Provider<PreferenceStore> prefsManagerProvider;
    public final Provider<VidManager> vidManagerProvider;
    public final AppModule module;

    public DeviceIdentityProvider(AppModule module, 
                                  Provider<VidManager> vidManagerProvider, 
                                  Provider<PreferenceStore> prefsManagerProvider) {
        this.module = module;
        this.vidManagerProvider = vidManagerProvider;
        this.prefsManagerProvider = prefsManagerProvider;
    }

    @Override
    public Object get() {
        VidManager vidManager = vidManagerProvider.get();
        PreferenceStore prefsManager = prefsManagerProvider.get();
        AppModule module = this.module;
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(vidManager, "vidManager");
        // The label reads sharedPrefsManager, so a null PreferenceStore is reported under that
        // name rather than prefsManager.
        Intrinsics.checkNotNullParameter(prefsManager, "sharedPrefsManager");
        return new OperatorSelector(vidManager, prefsManager);
    }
}
