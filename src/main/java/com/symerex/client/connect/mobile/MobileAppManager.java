/*
 * Application class that builds the startup task tree and supplies the component factory,
 * profiling options and config. The message warden is created first, then the extensions are
 * initialized, then six tasks are grouped in a parallel list, and EAS starting comes last. The
 * tasks share state through static fields: the warden, the playback resolver, and the receivers
 * stored on this instance. onTerminate unregisters the two receivers and clears the resolver, and
 * getAuthenticationInfo prompts through whichever activity is current.
 */
package com.symerex.client.connect.mobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppManagerTasks;
import com.symerex.client.connect.core.AppManagerTasks.InitExtensions;
import com.symerex.client.connect.core.AppManagerTasks.StartExtensions;
import com.symerex.client.connect.core.AppManagerTasks.Task;

import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.profiling.options.ProfilingOptions;
import com.symerex.client.connect.mobile.eas.MobileEASController;
import com.symerex.client.connect.mobile.login.LoginActivityCredentialsPrompterKt;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.data.Operator;
import com.ncc.tv.platform.R;

import app.common.CollectionUtils;
import app.content.loader.ConfigProvider;
import app.di.AppComponent;
import app.logging.CountlyLogBridge;
import app.core.logging.CountlyLogger;
import app.logging.Logger2;
import app.assets.OperatorSelector;
import player.session.resolver.PlaybackResolverBuilder;
import app.core.prefs.ConfigPreferences;
import app.core.secure.keys.Config;
import app.core.setup.factory.ComponentFactory;
import app.eas.alerts.EasForegroundListener;
import app.mobile.playback.DefaultPlaybackResolver;

import java.util.List;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;

public class MobileAppManager extends AppManager {
    public static final String TAG = MobileAppManager.class.getSimpleName();
    /**
     * Set by MessageWardenInitTask, which is the first task in the tree.
     */
    public static MessageWarden warden;
    /**
     * This receiver and the next are set by LocaleRestartTask and unregistered in onTerminate.
     */
    public BroadcastReceiver restartReceiver;
    public BroadcastReceiver localeReceiver;

    @Override
    public Task createTask() {
        // MessageWardenInitTask and InitExtensions come before the grouped tasks, and EasStartTask
        // comes after them. EasResetTask, which may install the playback resolver, sits in the
        // group.
        return new AppManagerTasks.SequentialTasks(new Task[]{
                new MessageWardenInitTask(),
                new InitExtensions(),
                new AppManagerTasks.ParallelTasks(new Task[]{
                        new CountlyInitTask(),
                        new RestHeaderTask(),
                        new StartExtensions(),
                        new FirebaseTokenTask(),
                        new LocaleRestartTask(),
                        new EasResetTask()
                }),
                new EasStartTask()
        });
    }

    public static class MessageWardenInitTask extends Task {

        @Override
        public void execute() {
            MobileAppManager.warden = new MessageWarden();
        }
    }

    public static class CountlyInitTask extends Task {

        @Override
        public void execute() {
            OperatorSelector operatorStore = ((AppComponent.RestComponent) AppManager.appComponent).getGuideCache();
            Context context = getAppManager();
            // Prefer the selected operator's Countly key over the bundled one
            String countlyAppKey;
            Operator selectedOperator = operatorStore.selectedOperator;
            // The selected operator's key wins when that operator exists and its key is not empty.
            // Otherwise the bundled countly_app_key string is used; with no operator selected,
            // that is the key.
            if (selectedOperator != null && CollectionUtils.isNotEmpty(selectedOperator.countlyAppKey)) {
                countlyAppKey = operatorStore.selectedOperator.countlyAppKey;
            } else {
                countlyAppKey = context.getString(R.string.countly_app_key);
            }
            Boolean enabled = Boolean.TRUE;
            ConfigPreferences.store.init();
            if (enabled.equals(null)) {
                ConfigPreferences.getString(R.string.pref_config_prepopulated_environments);
            }
            if ("staging".equalsIgnoreCase(null)) {
                ConfigPreferences.store.init();
                if (enabled.equals(null)) {
                    ConfigPreferences.getString(R.string.pref_config_countly_app_key);
                }
                countlyAppKey = null;
            }
            AppManager manager = getAppManager();
            String serverUrl = getAppManager().getString(R.string.countly_server_url);
            String deviceId = CollectionUtils.getDeviceId(AppManager.appContext);
            // Countly is set up under a lock on CountlyLogger.class, and only when the feature
            // flag is on. It is given an explicit device id, forced HTTP POST and view tracking.
            // Its own log output is off, and its log messages go to CountlyLogBridge.
            synchronized (CountlyLogger.class) {
                if (FeatureFlags.isCountlyEnabled()) {
                    CountlyConfig config = new CountlyConfig((Context) manager, countlyAppKey, serverUrl).setDeviceId(deviceId)
                            .setHttpPostForced(true).setViewTracking(true).setLoggingEnabled(false)
                            .setLogListener(CountlyLogBridge.INSTANCE);
                    Countly.sharedInstance().init(config);
                }
            }
        }
    }

    public static class FirebaseTokenTask extends Task {

        @Override
        public void execute() {
            List<FirebaseApp> apps = FirebaseApp.getApps(AppManager.appContext);
            // A token is fetched only when some Firebase app has been initialized. The log records
            // only whether a token exists, never its value.
            if (!apps.isEmpty()) {
                String token = FirebaseInstanceId.getInstance().getToken();
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG,
                        "Firebase device registration token: " + (token == null ? null : "<redacted>"), new Object[0]);
            }
        }
    }

    public class RestHeaderTask extends Task {

        @Override
        public void execute() {
            // Sets the device id, carrier and app version headers on the REST connector.
            MobiRestConnector.setLoggingHeader("x-symerex-device-id", CollectionUtils.getDeviceId(getAppManager()));
            MobiRestConnector.setLoggingHeader("x-symerex-operator", ConfigProvider.getCarrier());
            MobiRestConnector.setLoggingHeader("x-symerex-app-version", "2.16.1.1");
        }
    }

    public static class LocaleRestartTask extends Task {

        @Override
        public void execute() {
            MobileAppManager manager = (MobileAppManager) getAppManager();
            // The restart receiver listens for the action named by a string resource. When it
            // fires, it restarts the app through AppLifecycle from the current activity, then
            // kills its own process.
            IntentFilter restartFilter =
                    new IntentFilter(getAppManager().getString(R.string.lmao_launch_target_app));
            manager.restartReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG,
                            "#### Restarting application as launched from LMAO ####", new Object[0]);
                    Activity activity = AppManager.getCurrentActivity();
                    AppLifecycle.restartApp(AppManager.appLifecycle, activity, null, 2);
                    Process.killProcess(Process.myPid());
                }
            };

            IntentFilter localeChangeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            manager.localeReceiver = new LocaleChangeReceiver();
            // Both receivers are registered on the application itself, so they stay registered
            // until onTerminate.
            manager.registerReceiver(manager.restartReceiver, restartFilter);
            manager.registerReceiver(manager.localeReceiver, localeChangeFilter);
        }
    }

    public static class EasResetTask extends Task {

        @Override
        public void execute() {
            // When AppManager.isSupported() is false, the default playback resolver is installed.
            // EasStartTask checks the same flag before it attaches the EAS controller.
            if (!AppManager.isSupported()) {
                PlaybackResolverBuilder.resolver = new DefaultPlaybackResolver();
            }
        }
    }

    public class EasStartTask extends Task {

        @Override
        public void execute() {
            if (!AppManager.isSupported()) {
                MobileEASController easController = new MobileEASController();
                // The controller is reached only through an EasForegroundListener added to the app
                // lifecycle.
                AppManager.appLifecycle.addListener(new EasForegroundListener(easController));
            }
        }
    }

    @Override
    public ComponentFactory createComponent() {
        return new ComponentFactory();
    }

    @Override
    public ProfilingOptions createProfilingOptions() {
        return new ProfilingOptions();
    }

    @Override
    public Config createConfig() {
        return new Config("+M4QdISz59Z/G+rSb19tXaKPFnWVraORLxyEqaaSUjSTpJGos55hADdUheDN/M/ihLxabhstm6OHsUUgAjKBtTAEblnxxU1/",
                "q85NdNKz5dZ+G+XSbF9lXaKPEHWcraKRLRyEqaaSADSXpJmos55hAGZUg+Ca/M/i3bwMbhUtxaOJsUYgAzLQtWUEPFn8xUp/");
    }

    @Override
    public void onTerminate() {
        unregisterReceiver(restartReceiver);
        unregisterReceiver(localeReceiver);
        // The static resolver that EasResetTask may have set is cleared here.
        PlaybackResolverBuilder.resolver = null;
        super.onTerminate();
    }

    @Override
    public AuthenticationInfo getAuthenticationInfo() {
        AuthenticationInfo authenticationInfo = null;
        Activity activity = AppManager.getCurrentActivity();
        // Returns null when there is no current activity; otherwise the user is prompted for
        // credentials through that activity.
        if (null != activity) {
            authenticationInfo = LoginActivityCredentialsPrompterKt.promptForUserCredentials(this, activity);
        }
        return authenticationInfo;
    }
}
