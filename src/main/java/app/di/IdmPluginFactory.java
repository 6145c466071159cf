/*
 * Produces an IdmPlugin by invoking the function stored in AuthModule.idmPluginFactory on each get
 * call, and rejects a null result with a NullPointerException.
 */
package app.di;

import idm.IdmPlugin;

import java.util.Objects;

import javax.inject.Provider;

public final class IdmPluginFactory implements Provider {
  public final AuthModule module;

  public IdmPluginFactory(AuthModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    IdmPlugin idmPlugin = module.idmPluginFactory.invoke();
    Objects.requireNonNull(idmPlugin, "Cannot return null from a non-@Nullable @Provides method");
    return idmPlugin;
  }

}
