package app.content.config;

import android.content.Context;

import com.symerex.client.connect.core.AppManager;

import app.content.loader.ConfigProvider;
import app.recents.ComponentProvider;

/**
 * The app's configuration switches, read from the client configuration, and the checks the
 * configuration getters make before they read their values.
 */
public final class AppConfig {

    public static final AppConfig instance = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    /** A switch of the client configuration; false when it is not set. */
    public boolean getBoolean(String key) {
        return ComponentProvider.getClientConfig().getBoolean(key);
    }

    /** Makes sure the configuration getters can read resources: the app context is set. */
    public void checkConfig() {
        if (ConfigProvider.appContext == null) {
            ConfigProvider.appContext = AppManager.getContext();
        }
    }

    /** Fails when the configuration value named by the resource is required but not available. */
    public static void requireConfig(int nameResId) {
        Context context = ConfigProvider.appContext;
        String name = context != null ? context.getString(nameResId) : String.valueOf(nameResId);
        throw new IllegalStateException("Missing configuration value: " + name);
    }
}
