/*
 * Assembles an AuthController by fetching the application Context, IdmPlugin and ProfileManager
 * from their providers and passing them to AppLoginConfigKt.createAuthController. Every get call
 * fetches the provider values again and calls the creator again. A null result raises a
 * NullPointerException carrying the provider-contract message, so callers never receive null.
 */
package app.di;

import android.content.Context;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.login.AppLoginConfigKt;
import com.symerex.client.connect.core.login.ProfileManager;

import idm.IdmPlugin;

import java.util.Objects;

import javax.inject.Provider;

public final class AuthControllerFactory implements Provider {
  public final AuthModule module;

  public final Provider<Context> contextProvider;

  public final Provider<IdmPlugin> idmPluginProvider;

  public final Provider<ProfileManager> profileManagerProvider;

  public AuthControllerFactory(AuthModule module,
      Provider<Context> contextProvider, Provider<IdmPlugin> idmPluginProvider,
      Provider<ProfileManager> profileManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.idmPluginProvider = idmPluginProvider;
    this.profileManagerProvider = profileManagerProvider;
  }

  @Override
  public Object get() {
    Context appContext = contextProvider.get();
    IdmPlugin idmPlugin = idmPluginProvider.get();
    ProfileManager profileManager = profileManagerProvider.get();
    // The creator takes context, profile manager, then plugin, which is not the order the
    // providers are read in above.
    AuthController authController =
        AppLoginConfigKt.createAuthController(appContext, profileManager, idmPlugin);
    Objects.requireNonNull(authController,
        "Cannot return null from a non-@Nullable @Provides method");
    return authController;
  }
}
