/*
 * Constructs a new StringsProvider on every get call; nothing is cached here, so each injection
 * gets its own instance.
 */
package app.di;

import app.content.loader.strings.StringsProvider;

import javax.inject.Provider;

public final class StringsProviderFactory implements Provider {
  public final AppModule module;

  public StringsProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return new StringsProvider();
  }
}
