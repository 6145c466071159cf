package app.di;

import app.recents.vid.VidManager;

import javax.inject.Provider;

public final class ResourceHelperFactory implements Provider {
  public final AppModule module;

  public ResourceHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    // Each call returns a new VidManager; nothing is cached here.
    return new VidManager();
  }
}
