/*
 * Builds a LoginController from four injected collaborators (AuthController, ProfileManager,
 * DeviceManager and the client Dictionary), the VendingManager returned by its static accessor,
 * and the AuthModule's loginConfig, all passed to AppLoginConfigKt.createLoginController. The
 * providers are queried again on every get call, so each controller is built from whatever
 * instances they yield at that moment. A null result from the creator becomes a
 * NullPointerException instead of being returned.
 */
package app.di;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.login.AppLoginConfigKt;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.vending.VendingManager;

import app.content.loader.dictionary.Dictionary;
import app.recents.device.DeviceManager;

import java.util.Objects;

import javax.inject.Provider;

public final class LoginControllerFactory implements Provider {
  public final AuthModule module;

  public final Provider<AuthController> authControllerProvider;

  public final Provider<ProfileManager> profileManagerProvider;

  public final Provider<DeviceManager> deviceManagerProvider;

  public final Provider<Dictionary> clientDictionaryProvider;

  public LoginControllerFactory(AuthModule module,
      Provider<AuthController> authControllerProvider,
      Provider<ProfileManager> profileManagerProvider,
      Provider<DeviceManager> deviceManagerProvider,
      Provider<Dictionary> clientDictionaryProvider) {
    this.module = module;
    this.authControllerProvider = authControllerProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.clientDictionaryProvider = clientDictionaryProvider;
  }

  @Override
  public Object get() {
    AuthController authController = authControllerProvider.get();
    ProfileManager profileManager = profileManagerProvider.get();
    DeviceManager deviceManager = deviceManagerProvider.get();
    Dictionary clientDictionary = clientDictionaryProvider.get();
    // VendingManager does not come through a provider; it comes from its static getInstance, so it
    // cannot be replaced through the graph.
    VendingManager vendingManager = VendingManager.getInstance();
    LoginController loginController = AppLoginConfigKt.createLoginController(authController,
        profileManager, vendingManager, deviceManager, clientDictionary, module.loginConfig);
    Objects.requireNonNull(loginController,
        "Cannot return null from a non-@Nullable @Provides method");
    return loginController;
  }
}
