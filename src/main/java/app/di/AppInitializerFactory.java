/*
 * Builds an AppInitializer on every get call from the Context and ProfileManager its providers
 * return. It calls initialize only when the profile manager reports a non-empty active profile id;
 * otherwise the initializer is handed back without being initialized.
 */
package app.di;

import android.content.Context;

import app.recents.startup.AppInitializer;

import com.symerex.client.connect.core.login.ProfileManager;

import app.util.StringUtils;

import javax.inject.Provider;

public final class AppInitializerFactory implements Provider {
  public final ContextHolder module;

  public final Provider<Context> contextProvider;

  public final Provider<ProfileManager> profileManagerProvider;

  public AppInitializerFactory(ContextHolder module, Provider<Context> contextProvider1,
      Provider<ProfileManager> profileManagerProvider) {
    this.module = module;
    contextProvider = contextProvider1;
    this.profileManagerProvider = profileManagerProvider;
  }

  @Override
  public Object get() {
    Context context = contextProvider.get();
    ProfileManager profileManager = profileManagerProvider.get();
    // Each call creates a new instance and nothing here caches it, so any single-instance rule is
    // left to whoever registers this provider.
    AppInitializer appInitializer = new AppInitializer();
    // Initialize right away only when there is an active profile id
    if (StringUtils.isNotEmpty(profileManager.getActiveProfileId())) {
      appInitializer.initialize(context);
    }
    return appInitializer;
  }
}
