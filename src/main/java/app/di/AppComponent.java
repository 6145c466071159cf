/*
 * Wires the app's object graph by hand: the outer component owns the app-wide objects, each
 * reached through a factory wrapped in Dagger's DoubleCheck, so the first get() builds the object
 * and later calls return that same instance. Builder gathers the three modules and hands itself to
 * the constructor, which chains the providers so each factory receives the providers of what it
 * needs rather than built objects. plus() makes a RestComponent, an inner graph with its own REST
 * connectors, guide APIs and repositories, which reaches the outer singletons through
 * AppComponent.this. Most RestComponent methods are aliases that return one of these instances
 * under the name a reader expects, including through the Impl and PlatformConfig views.
 */
package app.di;

import android.content.Context;

import app.recents.DnsHandler;
import app.recents.PlaceholderHelper;
import app.aggregator.AggregatorModel;
import app.recents.device.DeviceManager;
import app.epg.EpgRepositoryImpl;
import app.recents.guide.GuideRepository;
import app.recents.startup.AppInitializer;
import app.content.loader.ConfigurationManager;
import app.content.loader.DeviceInfo2;
import app.content.loader.PreferenceStore;
import app.content.loader.dictionary.Dictionary;
import app.location.IpLocationManager;
import app.assets.OperatorConfigLoader;
import app.assets.OperatorSelector;
import app.recents.playback.PlaybackSettings;
import player.session.PlaybackUrlBuilder;
import app.recents.player.session.PlayerSettings;
import app.recents.player.session.PlayerStore;
import recording.series.RecordingRepository2;
import recording.series.storage.RecordingStorage;
import app.recovery.DisasterRecoveryManager;
import app.startup.tasks.ResultCallback;
import app.recents.vid.VidManager;
import app.content.loader.SharedPrefsManager;
import app.core.di.DataModule;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.device.DeviceManagerHelper;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.location.LocationChecker;
import com.symerex.client.connect.core.location.LocationDetectionManager;
import com.symerex.client.connect.core.login.IPChecker;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.notification.NotificationHelper;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.util.NetworkManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestSettings;
import com.symerex.client.rest.MobiRestURL;

import analytics.AnalyticsTracker;
import com.symerex.client.cache.ObjectboxClientCache;
import storage.ClientCache;
import idm.IdmPlugin;

import dagger.internal.DoubleCheck;

import java.util.Objects;

import com.symerex.client.connect.core.AppManager;

import javax.inject.Provider;
import app.di.AppComponent.RestComponent;

/**
 * The outer, app-wide graph; every RestComponent created by plus() reads these same providers, so
 * an object built here is one instance across all rest graphs of this component.
 */
public final class AppComponent implements AppComponentApi {
    /**
     * Read each field by its type parameter: epgStoreProvider, for example, yields the
     * IpLocationManager and guideStoreProvider the OperatorSelector.
     */
    public Provider<Context> contextProvider;
    public Provider<ClientConfig> clientConfigProvider;
    public Provider<ClientCache> preferencesProvider;
    public Provider<IdmPlugin> appConfigProvider;
    public Provider<PreferenceStore> sharedPrefsManagerProvider;
    public Provider<ProfileManager> profileManagerProvider;
    public Provider<AuthController> authControllerProvider;
    public Provider<DeviceManager> settingsStoreProvider;
    public Provider<Dictionary> settingsManagerProvider;
    public Provider<LoginController> loginControllerProvider;
    public Provider<DeviceInfo2> accountStoreProvider;
    public Provider<LocationChecker> locationCheckerProvider;
    public Provider<IpLocationManager> epgStoreProvider;
    public Provider<EpgDmaManager> epgDmaManagerProvider;
    public Provider<DeviceManagerHelper> deviceManagerHelperProvider;
    public Provider<LocationDetectionManager> locationDetectionManagerProvider;
    public Provider<NetworkManager> networkManagerProvider;
    public Provider<IPChecker> ipCheckerProvider;
    public Provider<RecordingManager> recordingManagerProvider;
    public Provider<DisasterRecoveryManager> cacheHelperProvider;
    public Provider<PlaybackSettings> playbackSettingsProvider;
    public Provider<RecordingStorage> guideCacheProvider;
    public Provider<RecordingRepository2> liveTvManagerProvider;
    public Provider<PlaybackUrlBuilder> urlManagerProvider;
    public Provider<DnsHandler> eventSourceProvider;
    public Provider<AnalyticsTracker> downloadManagerProvider;
    public Provider<PlaceholderHelper> guideSettingsProvider;
    /**
     * The wildcard lets the factory hand back a subtype; readers only see it as PlayerSettings.
     */
    public Provider<? extends PlayerSettings> playerSettingsProvider;
    public Provider<? extends PlayerStore> playerStoreProvider;
    public Provider<ResultCallback> playerCacheProvider;
    public Provider<VidManager> guideCacheStoreProvider;
    public Provider<OperatorSelector> guideStoreProvider;
    public Provider<OperatorConfigLoader> eventCacheProvider;
    public Provider<NotificationHelper> notificationHelperProvider;

    /**
     * Builds no app object itself: each step only wraps a factory in DoubleCheck.provider, so real
     * construction waits for the first get() on a provider. The order of the assignments matters,
     * since each factory is handed the provider fields as they stand at that moment; a field used
     * before its own line runs would be passed in as null.
     */
    public AppComponent(Builder builder, ComponentMarker componentMarker) {
        this.contextProvider = DoubleCheck.provider(new AppManagerFactory(builder.appModule));
        this.clientConfigProvider = DoubleCheck.provider(new StringsProviderFactory(builder.appModule));
        // Needs contextProvider and clientConfigProvider from the two lines above; moving it
        // higher would hand the factory null providers.
        this.preferencesProvider = DoubleCheck.provider(new ObjectboxClientCacheFactory(builder.appModule, this.contextProvider, this.clientConfigProvider));
        this.appConfigProvider = DoubleCheck.provider(new IdmPluginFactory(builder.authModule));
        this.sharedPrefsManagerProvider = DoubleCheck.provider(new SharedPrefsManagerFactory(builder.appModule));
        // The profile manager depends on the client config and the preference store, both assigned
        // earlier.
        this.profileManagerProvider = DoubleCheck.provider(new ProfileManagerProvider(builder.appModule, this.clientConfigProvider, this.sharedPrefsManagerProvider));
        // The IdmPlugin and the auth controller come from authModule; the login controller does
        // too, the URL builder uses urlModule, and the rest of this block uses appModule.
        this.authControllerProvider = DoubleCheck.provider(new AuthControllerFactory(builder.authModule, this.contextProvider, this.appConfigProvider, this.profileManagerProvider));
        this.settingsStoreProvider = DoubleCheck.provider(new SettingsProviderFactory(builder.appModule));
        this.settingsManagerProvider = DoubleCheck.provider(new ClientDictionaryFactory(builder.appModule));
        // Getting the login controller for the first time builds the auth controller, profile
        // manager, device manager and dictionary it needs, if they are not built yet.
        this.loginControllerProvider = DoubleCheck.provider(new LoginControllerFactory(builder.authModule, this.authControllerProvider, this.profileManagerProvider, this.settingsStoreProvider, this.settingsManagerProvider));
        this.accountStoreProvider = DoubleCheck.provider(new AccountStoreFactory(builder.appModule));
        this.locationCheckerProvider = DoubleCheck.provider(new LocationCheckerProvider(builder.appModule, this.contextProvider));
        // The IpLocationManager draws on six providers, so it has to follow all of them, including
        // the login controller just above.
        this.epgStoreProvider = DoubleCheck.provider(new EpgStoreProvider(builder.appModule, this.contextProvider, this.accountStoreProvider, this.locationCheckerProvider, this.clientConfigProvider, this.profileManagerProvider, this.loginControllerProvider));
        this.epgDmaManagerProvider = DoubleCheck.provider(new EpgDmaManagerProvider(builder.appModule, this.epgStoreProvider, this.profileManagerProvider, this.sharedPrefsManagerProvider));
        this.deviceManagerHelperProvider = DoubleCheck.provider(new DeviceManagerHelperFactory(builder.appModule, this.settingsStoreProvider, this.loginControllerProvider, this.clientConfigProvider, this.sharedPrefsManagerProvider, this.contextProvider));
        this.locationDetectionManagerProvider = DoubleCheck.provider(new LocationManagerProvider(builder.appModule));
        this.networkManagerProvider = DoubleCheck.provider(new NetworkManagerProvider(builder.appModule));
        this.ipCheckerProvider = DoubleCheck.provider(new IpCheckerProvider(builder.appModule, this.authControllerProvider, this.networkManagerProvider));
        this.recordingManagerProvider = DoubleCheck.provider(new RecordingManagerProvider(builder.appModule));
        this.cacheHelperProvider = DoubleCheck.provider(new CacheHelperProvider(builder.appModule, this.profileManagerProvider));
        this.playbackSettingsProvider = DoubleCheck.provider(new AwsIotManagerProvider(builder.appModule));
        this.guideCacheProvider = DoubleCheck.provider(new BoxStoreProvider(builder.appModule, this.contextProvider));
        this.liveTvManagerProvider = DoubleCheck.provider(new RecordingRepositoryProvider(builder.appModule, this.recordingManagerProvider, this.cacheHelperProvider, this.clientConfigProvider, this.loginControllerProvider));
        // The playback URL builder takes the URL module, which build() sets to a NoOpModule when
        // the caller left it null.
        this.urlManagerProvider = DoubleCheck.provider(new UrlManagerFactory(builder.urlModule, this.contextProvider));
        this.eventSourceProvider = DoubleCheck.provider(new DnsHandlerProvider(builder.appModule));
        this.downloadManagerProvider = DoubleCheck.provider(new AnalyticsTrackerProvider(builder.appModule));
        this.guideSettingsProvider = DoubleCheck.provider(new PlaceholderProvider(builder.appModule));
        this.playerSettingsProvider = DoubleCheck.provider(new DaiWrapperProvider(builder.appModule));
        this.playerStoreProvider = DoubleCheck.provider(new CustomParamsProvider(builder.appModule));
        this.playerCacheProvider = DoubleCheck.provider(new PlayerCacheProvider(builder.appModule));
        this.guideCacheStoreProvider = DoubleCheck.provider(new ResourceHelperFactory(builder.appModule));
        // The OperatorSelector needs the VidManager provider assigned on the previous line and the
        // preference store.
        this.guideStoreProvider = DoubleCheck.provider(new DeviceIdentityProvider(builder.appModule, this.guideCacheStoreProvider, this.sharedPrefsManagerProvider));
        this.eventCacheProvider = DoubleCheck.provider(new ContextProvider(builder.appModule, this.contextProvider));
        // The notification helper needs only the preference store besides the app module.
        this.notificationHelperProvider = DoubleCheck.provider(new NotificationHelperProvider(builder.appModule, this.sharedPrefsManagerProvider));
    }

    /** The REST connector of the current rest graph (the geo-fence check calls through it). */
    public final Provider<MobiRestConnector> connectorProvider = () -> AppManager.dependencies.getRestConnector();

    /** Where remote logging files the app's logs: the operator's partner id. */
    public static final class PartnerConfig {
        /**
         * The shared ClientConfig instance; the partner id is looked up in it on every
         * getPartnerId() call rather than kept.
         */
        private final ClientConfig clientConfig;

        public PartnerConfig(ClientConfig clientConfig) {
            this.clientConfig = clientConfig;
        }

        /** The client config's "partner_id", else the operator (carrier) the app runs for. */
        public String getPartnerId() {
            // A null or empty "partner_id" falls back to the carrier: with "" the result is
            // Host.getCarrier(), with "abc" it is "abc".
            String partnerId = clientConfig.getString("partner_id");
            return partnerId != null && !partnerId.isEmpty() ? partnerId : app.content.loader.Host.getCarrier();
        }
    }

    /**
     * Starts a Builder with no modules set; appModule and authModule stay null unless the caller
     * sets them, and build() fills in urlModule.
     */
    public static Builder builder() {
        return new Builder(null);
    }

    /** The rest graph of this component for [serviceModule]'s context. */
    public RestComponent plus(ServiceModule serviceModule, NetworkModule networkModule, DataModule dataModule) {
        // A null dataModule throws NullPointerException here, before any part of the rest graph is
        // made.
        Objects.requireNonNull(dataModule);
        // Each call builds a new RestComponent with a fresh ContextHolder around the service
        // module's context and a fresh GuideModule, so connectors and guide objects are per call
        // while the outer singletons stay shared.
        return new RestComponent(new ContextHolder(serviceModule.getContext()), networkModule, new GuideModule(), null);
    }

    public NetworkManager getNetworkManager() {
        // The outer getters call get() on memoized providers; the first call builds the object and
        // whatever it depends on, and later calls return the same instance.
        return this.networkManagerProvider.get();
    }

    public ProfileManager getProfileManager() {
        return this.profileManagerProvider.get();
    }

    /** The profile manager holds the session's zone. */
    public ProfileManager getSessionInfo() {
        return this.profileManagerProvider.get();
    }

    public DeviceInfo2 getDeviceInfo() {
        // The DeviceInfo2 comes from AccountStoreFactory, built once from the app module's
        // AppManager.
        return this.accountStoreProvider.get();
    }

    public AuthController getAuthController() {
        return this.authControllerProvider.get();
    }

    public LoginController getLoginController() {
        return this.loginControllerProvider.get();
    }

    public PlaybackUrlBuilder getUrlManager() {
        return this.urlManagerProvider.get();
    }

    /** The graph as the app's dialogs and login screens read it. */
    public interface Impl {
        NetworkManager getNetworkManager();

        ClientConfig getClientConfig();

        /**
         * Three Dictionary methods; RestComponent answers each from settingsManagerProvider, so
         * they return the same instance.
         */
        Dictionary getDictionary();

        Dictionary dictionary();

        Dictionary provideClientDictionary();

        /**
         * RestComponent returns SharedPrefsManager.getInstance() here, not an object from a
         * provider of the graph.
         */
        SharedPrefsManager provideSharedPrefsManager();
    }

    /** The graph as the platform screens and alerts read it. */
    public interface PlatformConfig {
        Dictionary getDictionary();

        Dictionary dictionary();

        NetworkManager networkStatus();

        NotificationHelper getNotificationHelper();

        /**
         * RestComponent returns the shared ClientConfig here.
         */
        ClientConfig getFeatureFlags();

        /**
         * RestComponent reads the "viewership_data_agreement_url" client-config entry for this.
         */
        String getDocumentUrl();
    }

    /**
     * Non-static inner class: each instance keeps its creating AppComponent and reads the outer
     * providers through AppComponent.this, while the fields below are singletons of this rest
     * graph only. It is also a ServiceModule built on the holder's context.
     */
    public final class RestComponent extends ServiceModule implements RestComponentApi, Impl, PlatformConfig {
        /**
         * The HTTP cache from HttpCacheProvider, handed to each connector that is built with
         * context and settings.
         */
        public Provider<okhttp3.Cache> urlTemplatesProvider;
        /**
         * Primary REST settings; restConnectorProvider, restConnectorAltProvider and
         * restUrlProvider are built from it.
         */
        public Provider<MobiRestSettings> mobiRestSettingsProvider;
        /**
         * Secondary settings from SecureHostUrlProvider, feeding the Two, Four and Six connectors
         * and restUrlAltProvider.
         */
        public Provider<MobiRestSettings> secondarySettingsProvider;
        public Provider<MobiRestConnector> restConnectorProvider;
        public Provider<MobiRestConnector> restConnectorAltProvider;
        public Provider<MobiRestConnector> restConnectorTwoProvider;
        public Provider<MobiRestConnector> restConnectorThreeProvider;
        public Provider<MobiRestConnector> restConnectorFourProvider;
        public Provider<MobiRestConnector> restConnectorSixProvider;
        public Provider<MobiRestURL> restUrlProvider;
        public Provider<MobiRestURL> restUrlAltProvider;
        public Provider<Object> objectProvider;
        public Provider<GuideAPI> guideApiProvider;
        public Provider<GuideAPI> guideApiAltProvider;
        public Provider<GuideRepository> guideRepositoryProvider;
        public Provider<GuideRepository> guideRepositoryAltProvider;
        public Provider<AppInitializer> appInitializerProvider;
        public Provider<AggregatorModel> aggregatorModelProvider;
        public Provider<EpgRepositoryImpl> epgRepositoryProvider;
        public Provider<ConfigurationManager> configurationManagerProvider;
        /**
         * The context holder; assigned in the constructor before the factories that read
         * this.module.
         */
        public ContextHolder module;

        /**
         * Order matters here as in the outer constructor: settings and the HTTP cache come before
         * the connectors, connectors before the guide APIs, and guide APIs before the
         * repositories.
         */
        public RestComponent(ContextHolder contextHolder, NetworkModule networkModule, GuideModule guideModule, ComponentMarker componentMarker) {
            super(contextHolder.context);
            // A null networkModule fails here, before any provider in this graph is made.
            Objects.requireNonNull(networkModule);
            this.mobiRestSettingsProvider = DoubleCheck.provider(new RestSettingsProvider(networkModule));
            this.secondarySettingsProvider = DoubleCheck.provider(new SecureHostUrlProvider(networkModule));
            // The HTTP cache needs the outer context provider, reached through AppComponent.this.
            this.urlTemplatesProvider = DoubleCheck.provider(new HttpCacheProvider(networkModule, AppComponent.this.contextProvider));
            // The primary connector: context, primary settings, the client cache, the HTTP cache
            // and the auth controller.
            this.restConnectorProvider = DoubleCheck.provider(new RestConnectorProvider(networkModule, AppComponent.this.contextProvider, this.mobiRestSettingsProvider, AppComponent.this.preferencesProvider, this.urlTemplatesProvider, AppComponent.this.authControllerProvider));
            this.restConnectorAltProvider = DoubleCheck.provider(new SecureRestConnectorProvider(networkModule, AppComponent.this.contextProvider, this.mobiRestSettingsProvider, AppComponent.this.preferencesProvider, this.urlTemplatesProvider, AppComponent.this.authControllerProvider));
            // Same inputs as the primary connector except the secondary settings; Four and Six
            // below follow this pattern.
            this.restConnectorTwoProvider = DoubleCheck.provider(new RestConnectorTwoProvider(networkModule, AppComponent.this.contextProvider, this.secondarySettingsProvider, AppComponent.this.preferencesProvider, this.urlTemplatesProvider, AppComponent.this.authControllerProvider));
            // Built from the network module alone, with no context, settings, cache or auth
            // controller.
            this.restConnectorThreeProvider = DoubleCheck.provider(new RestConnectorThreeProvider(networkModule));
            this.restConnectorFourProvider = DoubleCheck.provider(new RestConnectorFourProvider(networkModule, AppComponent.this.contextProvider, this.secondarySettingsProvider, AppComponent.this.preferencesProvider, this.urlTemplatesProvider, AppComponent.this.authControllerProvider));
            this.restConnectorSixProvider = DoubleCheck.provider(new RestConnectorSixProvider(networkModule, AppComponent.this.contextProvider, this.secondarySettingsProvider, AppComponent.this.preferencesProvider, this.urlTemplatesProvider, AppComponent.this.authControllerProvider));
            // One factory class, two instances: this one reads the primary settings, the next line
            // the secondary.
            this.restUrlProvider = DoubleCheck.provider(new RestUrlProvider(networkModule, this.mobiRestSettingsProvider));
            this.restUrlAltProvider = DoubleCheck.provider(new RestUrlProvider(networkModule, this.secondarySettingsProvider));
            this.objectProvider = DoubleCheck.provider(new ObjectProvider(networkModule));
            // A null guideModule fails here, after the network providers are set but before any of
            // them is used.
            Objects.requireNonNull(guideModule);
            this.guideApiProvider = DoubleCheck.provider(new GuideApiProvider(guideModule, this.restConnectorProvider));
            // The alternate guide API goes through the connector built on the secondary settings.
            this.guideApiAltProvider = DoubleCheck.provider(new GuideApiFromConnectorProvider(guideModule, this.restConnectorTwoProvider));
            // The guide repository combines both guide APIs with the outer auth controller.
            this.guideRepositoryProvider = DoubleCheck.provider(new GuideRepositoryProvider(guideModule, this.guideApiProvider, this.guideApiAltProvider, AppComponent.this.authControllerProvider));
            Objects.requireNonNull(contextHolder);
            // Must be set before the factories below that receive this.module; moving it after
            // them would pass them null.
            this.module = contextHolder;
            // Reads contextHolder directly and only the primary guide API.
            this.guideRepositoryAltProvider = DoubleCheck.provider(new GuideRepositoryFactory(contextHolder, this.guideApiProvider));
            this.appInitializerProvider = DoubleCheck.provider(new AppInitializerFactory(this.module, AppComponent.this.contextProvider, AppComponent.this.profileManagerProvider));
            this.aggregatorModelProvider = DoubleCheck.provider(new AggregatorApiProvider(this.module, this.restConnectorProvider));
            // The EPG repository mixes this graph's guide API with the outer login controller,
            // IpLocationManager, EpgDmaManager and profile manager providers.
            this.epgRepositoryProvider = DoubleCheck.provider(new EpgRepositoryProvider(this.module, this.guideApiProvider, AppComponent.this.loginControllerProvider, AppComponent.this.epgStoreProvider, AppComponent.this.epgDmaManagerProvider, AppComponent.this.profileManagerProvider));
            this.configurationManagerProvider = DoubleCheck.provider(new ConfigurationManagerFactory(this.module, AppComponent.this.clientConfigProvider));
        }

        public MobiRestConnector getRestConnector() {
            // The primary connector; getMobiRestConnector, getRestComponent, restClient and
            // getServiceFactory all return this same instance.
            return this.restConnectorProvider.get();
        }

        public AppInitializer getAppInitializer() {
            // Built on the first call from the holder, the outer context and the profile manager.
            return this.appInitializerProvider.get();
        }

        public AggregatorModel getAggregatorModel() {
            return this.aggregatorModelProvider.get();
        }

        public EpgRepositoryImpl getEpgRepository() {
            return this.epgRepositoryProvider.get();
        }

        public AuthController getAuthController() {
            // Outer singleton: every RestComponent created by the same AppComponent gets the same
            // auth controller.
            return AppComponent.this.authControllerProvider.get();
        }

        public ClientConfig getClientConfig() {
            return AppComponent.this.clientConfigProvider.get();
        }

        public Dictionary getDictionary() {
            return AppComponent.this.settingsManagerProvider.get();
        }

        public OperatorSelector getOperatorSelector() {
            return AppComponent.this.guideStoreProvider.get();
        }

        public PreferenceStore getPreferenceStore() {
            return AppComponent.this.sharedPrefsManagerProvider.get();
        }

        public EpgDmaManager getEpgDmaManager() {
            return AppComponent.this.epgDmaManagerProvider.get();
        }

        public DeviceManagerHelper getDeviceManagerHelper() {
            return AppComponent.this.deviceManagerHelperProvider.get();
        }

        public IpLocationManager getIpLocationManager() {
            // epgStoreProvider supplies the IpLocationManager.
            return AppComponent.this.epgStoreProvider.get();
        }

        public RecordingManager getRecordingManager() {
            return AppComponent.this.recordingManagerProvider.get();
        }

        public DisasterRecoveryManager getDisasterRecoveryManager() {
            // cacheHelperProvider supplies the DisasterRecoveryManager, built with the profile
            // manager.
            return AppComponent.this.cacheHelperProvider.get();
        }

        public LocationDetectionManager getLocationDetectionManager() {
            return AppComponent.this.locationDetectionManagerProvider.get();
        }

        public ProfileManager getProfileManager() {
            return AppComponent.this.profileManagerProvider.get();
        }

        public IPChecker getIpChecker() {
            return AppComponent.this.ipCheckerProvider.get();
        }

        public GuideAPI getGuideApi() {
            return this.guideApiProvider.get();
        }

        public RecordingRepository2 getRecordingRepository() {
            // liveTvManagerProvider supplies the RecordingRepository2, built from the recording
            // manager, DisasterRecoveryManager, client config and login controller.
            return AppComponent.this.liveTvManagerProvider.get();
        }

        public LoginController getLoginController() {
            return AppComponent.this.loginControllerProvider.get();
        }

        public MobiRestConnector getRestConnectorSix() {
            // A connector on the secondary settings, from a provider separate from the primary
            // one.
            return this.restConnectorSixProvider.get();
        }

        public PlaybackUrlBuilder getPlaybackUrlBuilder() {
            return AppComponent.this.urlManagerProvider.get();
        }

        public GuideRepository getGuideRepository() {
            return this.guideRepositoryProvider.get();
        }

        public NotificationHelper getNotificationHelper() {
            return AppComponent.this.notificationHelperProvider.get();
        }

        public LocationChecker getLocationChecker() {
            return AppComponent.this.locationCheckerProvider.get();
        }

        public OperatorConfigLoader getOperatorConfigLoader() {
            // eventCacheProvider supplies the OperatorConfigLoader, built with the context.
            return AppComponent.this.eventCacheProvider.get();
        }

        /** The operator's branding (its bundled config and images): the operator config loader. */
        public OperatorConfigLoader getBrandingManager() {
            return getOperatorConfigLoader();
        }

        /** The guide's events (programmes, series) as the on-demand loaders read them. */
        public GuideRepository getEventSource() {
            return getGuideRepository();
        }

        public NetworkManager getNetworkManager() {
            return AppComponent.this.networkManagerProvider.get();
        }

        public DeviceInfo2 getDeviceInfo() {
            return AppComponent.this.accountStoreProvider.get();
        }

        // The same singletons under the names and forms their readers use.

        public AppComponent getAppComponent() {
            // Returns the enclosing component itself; getOuter and provideAppComponent do the
            // same.
            return AppComponent.this;
        }

        public AppComponent getOuter() {
            return AppComponent.this;
        }

        public AppComponent provideAppComponent() {
            return AppComponent.this;
        }

        public Dictionary getSettingsStore() {
            // getSettingsStore, dictionary, clientDictionary, provideClientDictionary and
            // provideDictionary all delegate to getDictionary, so every one returns the same
            // Dictionary.
            return getDictionary();
        }

        @Override
        public Dictionary dictionary() {
            return getDictionary();
        }

        public Dictionary clientDictionary() {
            return getDictionary();
        }

        @Override
        public Dictionary provideClientDictionary() {
            return getDictionary();
        }

        public Dictionary provideDictionary() {
            return getDictionary();
        }

        @Override
        public ClientConfig clientConfig() {
            // The ClientConfig aliases here and below (getConfigManager, getFeatureFlags,
            // appConfig, getProxyConfig, getRequestConfig) return this one shared instance.
            return getClientConfig();
        }

        public ClientConfig getConfigManager() {
            return getClientConfig();
        }

        /** Feature switches are client-config entries ("support_dai_channels" ...). */
        @Override
        public ClientConfig getFeatureFlags() {
            return getClientConfig();
        }

        @Override
        public LoginController loginController() {
            // loginController and getMenuManager both hand back the outer login controller.
            return getLoginController();
        }

        public LoginController getMenuManager() {
            return getLoginController();
        }

        @Override
        public ProfileManager profileManager() {
            // The profile-manager aliases (getRegionSettings, getRegionManager, getUxSettings,
            // getUxConfig) return the same outer instance as this one.
            return getProfileManager();
        }

        /** The profile manager holds the user's regions and in-home state. */
        public ProfileManager getRegionSettings() {
            return getProfileManager();
        }

        public ProfileManager getRegionManager() {
            return getProfileManager();
        }

        /** The profile manager holds the lite/BTE UX modes. */
        public ProfileManager getUxSettings() {
            return getProfileManager();
        }

        public ProfileManager getUxConfig() {
            return getProfileManager();
        }

        public EpgDmaManager provideEpgSource() {
            // provideEpgSource and getDmaConfig return the outer EpgDmaManager, built from the
            // IpLocationManager, profile manager and preference store.
            return getEpgDmaManager();
        }

        public EpgDmaManager getDmaConfig() {
            return getEpgDmaManager();
        }

        public IpLocationManager getEpgStore() {
            return getIpLocationManager();
        }

        @Override
        public NetworkManager networkManager() {
            // networkManager and networkStatus both return the outer NetworkManager.
            return getNetworkManager();
        }

        @Override
        public NetworkManager networkStatus() {
            return getNetworkManager();
        }

        public AuthController authController() {
            return getAuthController();
        }

        public MobiRestConnector getMobiRestConnector() {
            return getRestConnector();
        }

        public MobiRestConnector getRestComponent() {
            return getRestConnector();
        }

        @Override
        public MobiRestConnector restClient() {
            return getRestConnector();
        }

        public MobiRestConnector getServiceFactory() {
            return getRestConnector();
        }

        /** The connector that carries the user's authorization. */
        public MobiRestConnector provideSecureRestConnector() {
            // Its own memoized provider from SecureRestConnectorProvider, separate from
            // getRestConnector's though both are built on the primary settings; authRestProvider
            // returns this one too.
            return this.restConnectorAltProvider.get();
        }

        /** A connector without authorization, for the identity service that issues it. */
        public MobiRestConnector networkClient() {
            return this.restConnectorThreeProvider.get();
        }

        public ClientConfig appConfig() {
            return getClientConfig();
        }

        public Provider<AppInitializer> getAppComponentSource() {
            // Returns the provider, not the object, so a caller can defer building the
            // AppInitializer; each get() on it gives the same instance.
            return this.appInitializerProvider;
        }

        public DeviceManager deviceManager() {
            // settingsStoreProvider supplies the DeviceManager, which SettingsProviderFactory
            // takes from the static DeviceManager.instance.
            return AppComponent.this.settingsStoreProvider.get();
        }

        /** Whether the device-limit check runs. */
        public DeviceManager getDeviceCheckConfig() {
            return deviceManager();
        }

        public AnalyticsTracker getDownloadManager() {
            // downloadManagerProvider supplies the AnalyticsTracker.
            return AppComponent.this.downloadManagerProvider.get();
        }

        public PlaybackSettings getPlaybackSettings() {
            // playbackSettingsProvider supplies the PlaybackSettings from AwsIotManagerProvider.
            return AppComponent.this.playbackSettingsProvider.get();
        }

        public SharedPrefsManager getSharedPrefsManager() {
            // Comes from the class's static getInstance(), not from sharedPrefsManagerProvider,
            // whose PreferenceStore is a separate outer provider; provideSharedPrefsManager and
            // getEventCache do the same.
            return SharedPrefsManager.getInstance();
        }

        @Override
        public SharedPrefsManager provideSharedPrefsManager() {
            return SharedPrefsManager.getInstance();
        }

        public SharedPrefsManager getEventCache() {
            return SharedPrefsManager.getInstance();
        }

        public OperatorSelector getOperatorManager() {
            // getOperatorManager, operatorRegistry and getGuideCache all return the outer
            // OperatorSelector.
            return getOperatorSelector();
        }

        public OperatorSelector operatorRegistry() {
            return getOperatorSelector();
        }

        public OperatorSelector getGuideCache() {
            return getOperatorSelector();
        }

        public OperatorConfigLoader operatorConfigManager() {
            return getOperatorConfigLoader();
        }

        public VidManager vidManager() {
            // guideCacheStoreProvider supplies the VidManager.
            return AppComponent.this.guideCacheStoreProvider.get();
        }

        public RecordingRepository2 getLiveTvManager() {
            // The RecordingRepository2 from liveTvManagerProvider, under another name.
            return getRecordingRepository();
        }

        public RecordingManager recordingManager() {
            return getRecordingManager();
        }

        public EpgRepositoryImpl getGuideSettings() {
            // getGuideSettings and getChannelRepository both return this graph's EPG repository.
            return getEpgRepository();
        }

        public EpgRepositoryImpl getChannelRepository() {
            return getEpgRepository();
        }

        /** What watches the app while it is in the foreground (the location refresh). */
        public LocationDetectionManager foregroundMonitor() {
            return getLocationDetectionManager();
        }

        public RecordingStorage guideCache() {
            // guideCacheProvider supplies the RecordingStorage from BoxStoreProvider, built with
            // the context.
            return AppComponent.this.guideCacheProvider.get();
        }

        public MobiRestConnector authRestProvider() {
            return provideSecureRestConnector();
        }

        public PartnerConfig getPartnerConfig() {
            // A new PartnerConfig per call, each wrapping the same shared ClientConfig.
            return new PartnerConfig(getClientConfig());
        }

        /** The client config names the API proxy of the platform requests. */
        public ClientConfig getProxyConfig() {
            return getClientConfig();
        }

        /** The client config sets the request timeout of the platform requests. */
        public ClientConfig getRequestConfig() {
            return getClientConfig();
        }

        public ConfigurationManager getConfigurationManager() {
            return this.configurationManagerProvider.get();
        }

        public DeviceInfo2 accountStore() {
            // accountStore, deviceInfo and settingsStore all return the outer DeviceInfo2.
            return getDeviceInfo();
        }

        public DeviceInfo2 deviceInfo() {
            return getDeviceInfo();
        }

        @Override
        public DeviceInfo2 settingsStore() {
            return getDeviceInfo();
        }

        @Override
        public DeviceManagerHelper deviceManagerHelper() {
            return getDeviceManagerHelper();
        }

        @Override
        public IPChecker ipChecker() {
            return getIpChecker();
        }

        /** The viewership data agreement the settings screen shows. */
        @Override
        public String getDocumentUrl() {
            // Unlike getPartnerId there is no fallback: the result is whatever getString returns
            // for the key.
            return getClientConfig().getString("viewership_data_agreement_url");
        }
    }

    /**
     * Collects the modules for AppComponent; the fields are public and may also be set directly.
     */
    public static final class Builder {
        public AppModule appModule;
        public AuthModule authModule;
        public NoOpModule urlModule;

        /**
         * AppComponent.builder() passes null for the marker.
         */
        public Builder(ComponentMarker componentMarker) {}

        /**
         * Each setter returns this for chaining; a later call replaces the earlier module.
         */
        public Builder appModule(AppModule appModule) {
            this.appModule = appModule;
            return this;
        }

        public Builder authModule(AuthModule authModule) {
            this.authModule = authModule;
            return this;
        }

        public Builder urlModule(NoOpModule urlModule) {
            this.urlModule = urlModule;
            return this;
        }

        public AppComponent build() {
            // Only urlModule gets a default; appModule and authModule reach the factories as set,
            // null if never set.
            if (this.urlModule == null) {
                this.urlModule = new NoOpModule();
            }
            // The constructor reads the builder's modules once, so changing the builder afterward
            // does not change the built component; a second build() makes a separate graph with
            // its own singletons.
            return new AppComponent(this, null);
        }
    }
}
