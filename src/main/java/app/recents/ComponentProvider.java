/*
 * Hands screens the app's shared services. Most getters cast the injected ServiceModule (or
 * AppManager.components, for the client configuration) to AppComponent.RestComponent and return
 * what it provides, so a module of any other type fails with ClassCastException on first use.
 * Several getters are aliases for one another: getEpgRepository, createCompletable and
 * createUrlManager all return getSettingsStore's result, and getAccessibilityHelper returns the
 * download queue. The download queue and the series store are built on first request and then kept
 * in fields; the status and image helpers are built once with the provider.
 */
package app.recents;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestURL;

import android.widget.Toast;

import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.rest.data.ImageData;

import app.client.connect.common.core.recents.TermsState;
import app.client.core.store.SeriesStore;
import app.content.loader.AccessibilityHelper;
import app.recents.startup.AppInitializer;
import app.di.AppComponent;
import app.di.ServiceModule;
import app.recents.guide.GuideRepository;
import app.epg.EpgRepositoryImpl;
import app.content.loader.SharedPrefsManager;

import org.json.JSONArray;
import org.json.JSONException;

public class ComponentProvider {
  public ServiceModule provider;
  /**
   * Null until getDownloadQueue first builds it; after that the same helper is returned there and
   * by getAccessibilityHelper.
   */
  public AccessibilityHelper cachedQueue = null;

  public ComponentProvider(ServiceModule provider) {
    this.provider = provider;
  }

  /**
   * Reads through AppManager.components rather than the provider field, so it needs no instance
   * and works from static callers.
   */
  public static ClientConfig getClientConfig() {
    return ((AppComponent.RestComponent) AppManager.components).getClientConfig();
  }

  /**
   * The app's component provider (AppManager.startupManager).
   */
  public static ComponentProvider getInstance() {
    return AppManager.startupManager;
  }

  /**
   * Whether the client configuration turns the feature on.
   */
  public boolean isFeatureEnabled(String key) {
    return getClientConfig().isEnabled(key);
  }

  /**
   * A list value of the client configuration (a JSON array, or its text); empty when the key is
   * missing or its value is not a list.
   */
  public JSONArray getJsonArray(String key) {
    // A missing key reaches the null check and falls through to an empty array.
    String value = getClientConfig().getString(key);
    if (value != null) {
      try {
        // Example: the text ["a","b"] parses to a two-element array; the text abc throws
        // JSONException and ends with an empty array below.
        return new JSONArray(value);
      } catch (JSONException e) {
        // not a list: read as none
      }
    }
    // A new array on each call, so a caller may change it without affecting others.
    return new JSONArray();
  }

  public EpgRepositoryImpl getSettingsStore() {
    return ((AppComponent.RestComponent) provider).getGuideSettings();
  }

  public GuideAPI getGuideApi() {
    return ((AppComponent.RestComponent) provider).getGuideApi();
  }

  public GuideRepository getFeatureManager() {
    // Goes through the component's guideRepositoryProvider, unlike getUserSession and getGuide,
    // which call getGuideRepository.
    return ((AppComponent.RestComponent) provider).guideRepositoryProvider.get();
  }

  public GuideRepository getUserSession() {
    return ((AppComponent.RestComponent) provider).getGuideRepository();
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
    if (cachedQueue == null) {
      // Built with the application context from AppManager, not with any screen's context.
      cachedQueue = new AccessibilityHelper(AppManager.getContext());
    }
    return cachedQueue;
  }

  public EpgRepositoryImpl getEpgRepository() {
    return getSettingsStore();
  }

  /**
   * The channel lineup, as the catch-up tiles look their channels up in it.
   */
  public EpgRepositoryImpl createCompletable() {
    return getSettingsStore();
  }

  /**
   * The lineup the stream URLs are made for.
   */
  public EpgRepositoryImpl createUrlManager() {
    return getSettingsStore();
  }

  public AccessibilityHelper getAccessibilityHelper() {
    return getDownloadQueue();
  }

  public AppInitializer getPlayKey() {
    return ((AppComponent.RestComponent) provider).getAppInitializer();
  }

  public GuideRepository getGuide() {
    return ((AppComponent.RestComponent) provider).getGuideRepository();
  }

  public MobiRestConnector getMobiRestConnector() {
    return ((AppComponent.RestComponent) provider).getMobiRestConnector();
  }

  public SeriesStore getSeriesStore() {
    // Made on first call and kept, so every later caller shares this one store.
    if (cachedSeriesStore == null) {
      cachedSeriesStore = new SeriesStore();
    }
    return cachedSeriesStore;
  }

  public TermsState getTermsState() {
    // A new TermsState on each call, so nothing is shared between callers.
    return new TermsState();
  }

  /**
   * Returns the single appStatus made with the provider; getToastHelper returns the same object.
   */
  public AppStatus createConfig() {
    return appStatus;
  }

  public AppStatus getToastHelper() {
    return appStatus;
  }

  public ImageApi getImageApi() {
    return imageApi;
  }

  /**
   * The two final fields are created when the provider is constructed; the series store waits for
   * its first request.
   */
  public SeriesStore cachedSeriesStore = null;
  public final AppStatus appStatus = new AppStatus();
  public final ImageApi imageApi = new ImageApi();

  /**
   * Where the app stands for the screens: startup done, accessibility on, and a toast for them.
   */
  public static class AppStatus {
    public boolean isComplete() {
      // Asks the app lifecycle on each call, so the answer follows startup without being cached
      // here.
      return AppManager.Companion.getAppLifecycle().isStartupComplete();
    }

    public boolean isReady() {
      return isComplete();
    }

    public boolean isAccessibilityEnabled() {
      // A static nested class has no outer provider, so it reads accessibility through the
      // app-wide startup manager.
      return AppManager.Companion.getStartupManager().getAccessibilityHelper().isAccessibilityActive();
    }

    /**
     * Rows take focus themselves only for a screen reader.
     */
    public boolean isRowFocusEnabled() {
      return isAccessibilityEnabled();
    }

    public Toast showToast(String message, long durationMillis) {
      // Converts milliseconds to whole seconds, rounded down but at least 1: 2500 ms gives 2, 400
      // ms gives 1.
      return ToastHelper.show(AppManager.Companion.getContext(), message, Math.max(1L, durationMillis / 1000L));
    }
  }

  /**
   * URLs of content images, made from the client configuration's "image_url_template".
   */
  public static class ImageApi {
    public String getThumbnailURL(String mediaId, int width, int height, boolean crop, String format) {
      // Only mediaId, width and height reach the URL; the image data takes "thumbnail" for both of
      // its other fields.
      String url = FrescoImage.imageUrl(new ImageData(mediaId, "thumbnail", "thumbnail"), width, height);
      // A null URL from the image helper becomes an empty string, so callers never get null.
      return url != null ? url : "";
    }
  }
}
