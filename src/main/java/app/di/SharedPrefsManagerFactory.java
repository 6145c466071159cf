/*
 * Returns PreferenceStore.getInstance() on each get instead of constructing a store, so instance
 * sharing is left to that accessor.
 */
package app.di;

import app.content.loader.PreferenceStore;

import javax.inject.Provider;

public final class SharedPrefsManagerFactory implements Provider {
  public final AppModule module;

  public SharedPrefsManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return PreferenceStore.getInstance();
  }
}
