/*
 * Wraps the ClientConfig taken from its provider in a new ConfigurationManager on every get call,
 * so two calls yield two distinct managers over whatever config the provider returns.
 */
package app.di;

import app.content.loader.ConfigurationManager;

import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import javax.inject.Provider;

public final class ConfigurationManagerFactory implements Provider {
  public final ContextHolder module;

  public final Provider<ClientConfig> clientConfigProvider;

  public ConfigurationManagerFactory(ContextHolder module,
      Provider<ClientConfig> clientConfigProvider) {
    this.module = module;
    this.clientConfigProvider = clientConfigProvider;
  }

  @Override
  public Object get() {
    ClientConfig clientConfig = clientConfigProvider.get();
    return new ConfigurationManager(clientConfig);
  }
}
