/*
 * Builds a new IpLocationManager on each get call, pulling one value from each of its six
 * providers at that moment; the constructor only stores the providers, so nothing is created until
 * the first get.
 */
package app.di;

import android.content.Context;

import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import java.util.Objects;

import javax.inject.Provider;

import app.content.loader.DeviceInfo2;
import app.location.IpLocationManager;

/** Provides the IP location manager (the guide's market area) from its six dependencies. */
public final class EpgStoreProvider implements Provider<IpLocationManager> {
    public final AppModule module;
    public final Provider<Context> contextProvider;
    public final Provider<DeviceInfo2> deviceInfoProvider;
    public final Provider<LocationChecker> locationCheckerProvider;
    public final Provider<ClientConfig> clientConfigProvider;
    public final Provider<ProfileManager> profileManagerProvider;
    public final Provider<LoginController> loginControllerProvider;

    public EpgStoreProvider(AppModule module, Provider<Context> contextProvider, Provider<DeviceInfo2> deviceInfoProvider,
                            Provider<LocationChecker> locationCheckerProvider, Provider<ClientConfig> clientConfigProvider,
                            Provider<ProfileManager> profileManagerProvider, Provider<LoginController> loginControllerProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.locationCheckerProvider = locationCheckerProvider;
        this.clientConfigProvider = clientConfigProvider;
        this.profileManagerProvider = profileManagerProvider;
        this.loginControllerProvider = loginControllerProvider;
    }

    @Override
    public IpLocationManager get() {
        // Rejects a null module with NullPointerException before any provider is called, so a
        // wrongly built graph fails before location or login objects are requested.
        Objects.requireNonNull(module);
        // The six values are fetched left to right (context, device info, location checker, client
        // config, profile manager, login controller) and passed in that order, which must keep
        // following the IpLocationManager constructor's parameter order.
        return new IpLocationManager(contextProvider.get(), deviceInfoProvider.get(), locationCheckerProvider.get(),
                clientConfigProvider.get(), profileManagerProvider.get(), loginControllerProvider.get());
    }
}
