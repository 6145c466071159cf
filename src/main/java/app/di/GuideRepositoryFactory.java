/*
 * Builds a new GuideRepository around the GuideAPI from its provider each time get runs, so
 * whether repositories share one API instance is decided by that provider.
 */
package app.di;

import app.recents.guide.GuideRepository;

import com.symerex.client.rest.GuideAPI;

import javax.inject.Provider;

public final class GuideRepositoryFactory implements Provider {
  public final ContextHolder module;

  public final Provider<GuideAPI> guideApiProvider;

  public GuideRepositoryFactory(ContextHolder module, Provider<GuideAPI> guideApiProvider) {
    this.module = module;
    this.guideApiProvider = guideApiProvider;
  }

  @Override
  public Object get() {
    GuideAPI guideApi = guideApiProvider.get();
    return new GuideRepository(guideApi);
  }
}
