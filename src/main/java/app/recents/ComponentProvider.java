package app.recents;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestURL;

import app.content.loader.AccessibilityHelper;
import app.di.AppComponent;
import app.di.ServiceModule;
import app.recents.guide.GuideRepository;
import app.epg.EpgRepositoryImpl;
import app.content.loader.SharedPrefsManager;
import app.session.UserSession;

/**
 * Accessors cast provider to AppComponent.RestComponent. A ServiceModule of any other type throws
 * ClassCastException on the first call.
 */
public class ComponentProvider {
  public ServiceModule provider;
  public AccessibilityHelper cachedQueue = null;

  public ComponentProvider(ServiceModule provider) {
    this.provider = provider;
  }

  /**
   * Reads the global AppManager.components, not this instance's provider.
   */
  public static ClientConfig getClientConfig() {
    return ((AppComponent.RestComponent) AppManager.components).getClientConfig();
  }

  public EpgRepositoryImpl getSettingsStore() {
    return ((AppComponent.RestComponent) provider).getGuideSettings();
  }

  public GuideAPI getGuideApi() {
    return ((AppComponent.RestComponent) provider).getGuideApi();
  }

  public GuideRepository getFeatureManager() {
    return ((AppComponent.RestComponent) provider).guideRepositoryProvider.get();
  }

  public UserSession getUserSession() {
    return ((AppComponent.RestComponent) provider).getEventSource();
  }

  public SharedPrefsManager getServiceLocator() {
    return ((AppComponent.RestComponent) provider).getEventCache();
  }

  public MobiRestConnector getMainConnector() {
    return ((AppComponent.RestComponent) provider).getMobiRestConnector();
  }

  public MobiRestURL getRestUrl() {
    return ((AppComponent.RestComponent) provider).restUrlProvider.get();
  }

  public MobiRestConnector getSecondaryConnector() {
    return ((AppComponent.RestComponent) provider).restConnectorTwoProvider.get();
  }

  public MobiRestConnector getPrimaryConnector() {
    return ((AppComponent.RestComponent) provider).restConnectorAltProvider.get();
  }

  public AccessibilityHelper getDownloadQueue() {
    // Created on first use with the application context, then the same instance is returned on
    // every later call.
    if (cachedQueue == null) {
      cachedQueue = new AccessibilityHelper(AppManager.getContext());
    }
    return cachedQueue;
  }
}
