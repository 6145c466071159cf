/*
 * Builds a new DeviceInfo2 from the app module's AppManager on each get(); AppComponent memoizes
 * it to one instance.
 */
package app.di;

import app.content.loader.DeviceInfo2;

import javax.inject.Provider;

public final class AccountStoreFactory implements Provider<DeviceInfo2> {
    public final AppModule module;

    public AccountStoreFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public DeviceInfo2 get() {
        AppModule module = this.module;
        return new DeviceInfo2(module.appManager);
    }
}
