/*
 * Hands out the static DeviceManager.instance on every get(), so the graph reuses the instance
 * DeviceManager already holds.
 */
package app.di;

import app.recents.device.DeviceManager;

import javax.inject.Provider;

public final class SettingsProviderFactory implements Provider<DeviceManager> {
    public final AppModule module;

    public SettingsProviderFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public DeviceManager get() {
        return DeviceManager.instance;
    }
}
