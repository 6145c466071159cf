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
    // The graph hands out the app's one VidManager, the one the startup configures.
    return VidManager.getInstance();
  }
}
