/*
 * Creates a Dictionary over the module's AppManager with one placeholder, which maps the
 * {CARRIER_DISPLAY_NAME} token to a supplier object whose string is produced when it is invoked.
 */
package app.di;

import app.content.loader.dictionary.Dictionary;


import java.util.HashMap;

import javax.inject.Provider;

import kotlin.jvm.functions.Function0;

public final class ClientDictionaryFactory implements Provider {
  public final AppModule module;

  public ClientDictionaryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    HashMap<String, Function0<String>> placeholders = new HashMap<>();
    placeholders.put("{CARRIER_DISPLAY_NAME}", AppModule.CarrierDisplayName.INSTANCE);
    return new Dictionary(module.appManager, placeholders);
  }
}
