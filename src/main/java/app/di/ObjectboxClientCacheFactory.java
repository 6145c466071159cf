/*
 * Creates an ObjectboxClientCache for the injected Context, taking the cache period from the
 * client config's "fail_open_api_cache_period_secs" integer.
 */
package app.di;

import android.content.Context;

import com.symerex.client.cache.ObjectboxClientCache;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import javax.inject.Provider;

public final class ObjectboxClientCacheFactory implements Provider {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public final Provider<ClientConfig> clientConfigProvider;

  public ObjectboxClientCacheFactory(AppModule module, Provider<Context> contextProvider,
      Provider<ClientConfig> clientConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.clientConfigProvider = clientConfigProvider;
  }

  @Override
  public Object get() {
    Context context = contextProvider.get();
    ClientConfig clientConfig = clientConfigProvider.get();
    // The value is passed on unchanged, so a config value of 300 gives a 300-second cache period;
    // no range check happens here.
    int cachePeriodSecs = clientConfig.getInt("fail_open_api_cache_period_secs");
    return new ObjectboxClientCache(context, cachePeriodSecs);
  }

}
