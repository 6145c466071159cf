/*
 * Builds a DeviceManagerHelper by resolving five graph providers (device manager, login
 * controller, client config, preference store and context) and reading the static
 * AppManager.appLifecycle at the moment get() runs. The factory itself builds a new helper on each
 * get(); AppComponent wraps it in DoubleCheck, so in the app graph it runs once, on the first
 * request for the helper. Resolving the login controller here can in turn build the auth
 * controller, profile manager and the other objects it needs.
 */
package app.di;

import android.content.Context;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.device.DeviceManagerHelper;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import app.recents.device.DeviceManager;
import app.content.loader.PreferenceStore;

import javax.inject.Provider;

public final class DeviceManagerHelperFactory implements Provider<DeviceManagerHelper> {
    public final AppModule module;
    public final Provider<DeviceManager> deviceManagerProvider;
    public final Provider<LoginController> loginControllerProvider;
    public final Provider<ClientConfig> clientConfigProvider;
    public final Provider<PreferenceStore> sharedPrefsManagerProvider;
    public final Provider<Context> contextProvider;

    public DeviceManagerHelperFactory(AppModule module, Provider<DeviceManager> deviceManagerProvider, Provider<LoginController> loginControllerProvider, Provider<ClientConfig> clientConfigProvider, Provider<PreferenceStore> sharedPrefsManagerProvider, Provider<Context> contextProvider) {
        this.module = module;
        this.deviceManagerProvider = deviceManagerProvider;
        this.loginControllerProvider = loginControllerProvider;
        this.clientConfigProvider = clientConfigProvider;
        this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public DeviceManagerHelper get() {
        DeviceManager deviceManager = this.deviceManagerProvider.get();
        LoginController loginController = this.loginControllerProvider.get();
        ClientConfig clientConfig = this.clientConfigProvider.get();
        PreferenceStore sharedPrefsManager = this.sharedPrefsManagerProvider.get();
        Context context = this.contextProvider.get();
        // Read at get() time, not at construction, so the value is whatever AppManager holds when
        // the helper is first requested.
        AppLifecycle appLifecycle = AppManager.appLifecycle;
        DeviceManagerHelper deviceManagerHelper = new DeviceManagerHelper(deviceManager, loginController, clientConfig, sharedPrefsManager, context, appLifecycle);
        return deviceManagerHelper;
    }
}
