/*
 * Hands out the AppManager already held in the AppModule's appManager field, throwing a
 * NullPointerException rather than returning null when that field is unset.
 */
package app.di;

import com.symerex.client.connect.core.AppManager;

import java.util.Objects;

import javax.inject.Provider;

public final class AppManagerFactory implements Provider {
  public final AppModule module;

  public AppManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    AppManager appManager = module.appManager;
    Objects.requireNonNull(appManager, "Cannot return null from a non-@Nullable @Provides method");
    return appManager;
  }
}
